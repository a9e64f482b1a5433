/*
 * Declares an empty public class with no fields or methods.
 */
package com.lornenix.games.werewolf.tools.im;

public class ImManager {
}
