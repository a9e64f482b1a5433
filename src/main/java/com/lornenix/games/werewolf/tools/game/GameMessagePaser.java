/*
 * Declares an empty class that holds no fields or methods.
 */
package com.lornenix.games.werewolf.tools.game;

public class GameMessagePaser {
}
