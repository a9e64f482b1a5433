package com.lornenix.games.werewolf.tools.game;

import java.util.Observable;

/**
 * 游戏事件消息通知
 */
public class GameMessageEvent extends Observable{
}
