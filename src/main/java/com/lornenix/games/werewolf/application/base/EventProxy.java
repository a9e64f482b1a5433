/*
 * Static facade over one EventObservable instance that BaseApplication creates during startup.
 * Every add, remove and notify call first checks the instance, so calls made before init are
 * silently dropped. addEventListener registers one observer under each given id. notifyEvent hands
 * its arguments to the observers registered for that id.
 */
package com.lornenix.games.werewolf.application.base;

import com.lornenix.games.werewolf.tools.event.EventObservable;
import com.lornenix.games.werewolf.tools.event.EventObserver;

/**
 * @ClassName: EventProxy
 * @Description: 事件管理
 */

public class EventProxy extends EventObservable {

    private static EventProxy instance;

    private EventProxy() {
    }

    /**
     * Calling init again replaces the instance, which drops every listener registered on the old
     * one.
     */
    protected static void init() {
        instance = new EventProxy();
    }

    @Override
    public int getEventFamily() {
        return 0;
    }

    /**
     * 监听事件
     *
     * @param listener
     * @param eventIds
     */
    public static void addEventListener(EventObserver listener, int... eventIds) {
        if (instance != null) {
            // Called with no ids, it registers nothing.
            if (eventIds != null && eventIds.length > 0) {
                for (int eventId : eventIds) {
                    instance.addListener(eventId, listener);
                }
            }
        }
    }

    /**
     * 删除事件监听
     *
     * @param eventId
     * @param listener
     */
    public static void removeEventListener(int eventId, EventObserver listener) {
        if (instance != null) {
            instance.removeListener(eventId, listener);
        }
    }

    /**
     * 删除事件监听
     *
     * @param listener
     */
    public static void removeEventListener(EventObserver listener) {
        if (instance != null) {
            instance.removeListener(listener);
        }
    }

    /**
     * 事件通知
     *
     * @param eventId
     * @param objects
     */
    public static void notifyEvent(int eventId, Object... objects) {
        if (instance != null) {
            instance.notify(eventId, objects);
        }
    }
}
