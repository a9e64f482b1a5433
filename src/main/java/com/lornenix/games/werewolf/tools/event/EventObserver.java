/*
 * Callback receiving an event's origin, type and parameters.
 */
package com.lornenix.games.werewolf.tools.event;

/**
 * @desc 事件观察者
 */
public interface EventObserver {

	void onNotify(Object origin, int eventType, Object... params);
	
}
