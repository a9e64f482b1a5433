/*
 * Dispatches integer-typed events to observers registered per event type. Registrations live in a
 * OneToManyHashMap from type to a list of observers. Subclasses name their event family and call
 * notify, which delivers to every observer of that type in registration order.
 */
package com.lornenix.games.werewolf.tools.event;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 事件发生类
 */
public abstract class EventObservable{

	private static final boolean USE_PROXY = true;
	/**
	 * Keeps the upper 16 bits of an event type, e.g. 0x00030005 & mask = 0x00030000.
	 */
	public static final int EVENT_FAMILY_MASK = 0xffff0000;
	/**
	 * One unit in the masked upper 16 bits.
	 */
	public static final int EVENT_FAMILY_STEP = 0x00010000;
	private final OneToManyHashMap<Integer, EventObserver> observers = new OneToManyHashMap<Integer, EventObserver>();

	/**
	 * 获得事件根
     */
    public abstract int getEventFamily();

	/**
	 * 添加观察者
     */
	public void addListener(int eventType, EventObserver observer) throws InvalidParameterException {
		// Registering the same observer twice for one type is ignored by the map.
		this.observers.put(eventType, observer);
	}

	/**
	 * 是否有监听者
     */
	public boolean hasListener(int eventType){
		return !isEmpty(observers.get(eventType));
	}

	/**
	 * 移除观察者
     */
	public void removeListener(int eventType, EventObserver observer) throws InvalidParameterException {
		// The key can remain with an empty list, which hasListener still reports as having no
		// listener.
		observers.remove(eventType, observer);
	}

	public void removeListener(EventObserver observer) {
		// Removes the observer from every event type it was registered for.
		observers.removeValue(observer);
	}

	public void removeListener(int eventType) {
		observers.remove(eventType);
	}

	public void clear() {
		observers.clear();
	}

	@SuppressWarnings("unchecked")
	protected void notify(Object origin, int eventType, Object... params) {
		// An IndexOutOfBoundsException thrown by an observer is swallowed and ends delivery to the
		// remaining observers.
		try {
			ArrayList<EventObserver> listenerList = observers.get(eventType);
			if (!isEmpty(listenerList)) {
				// iterate over a copy so observers may unregister while being notified
				ArrayList<EventObserver> listeners = (ArrayList<EventObserver>) listenerList.clone();
				for (EventObserver listener : listeners) {
					listener.onNotify(origin, eventType, params);
				}
			}
		} catch (IndexOutOfBoundsException ex) {
		}

	}

	/**
	 * 列表是否为空
     */
	private boolean isEmpty(List<?> list){
		return list == null || list.size() == 0;
	}

	protected void notify(int eventType, Object... params) {
		// Uses this observable as the origin.
		this.notify(this, eventType, params);
	}

}
