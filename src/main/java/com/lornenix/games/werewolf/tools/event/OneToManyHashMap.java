/*
 * Maps each key to a list of distinct values, stored as a HashMap of ArrayLists. Values are
 * compared with equals, both to reject duplicates under one key and to find values to remove. get,
 * values and entrySet expose the live internal lists, so changing them changes the map. Removing
 * values never removes a key, so a key can stay mapped to an empty list.
 */
package com.lornenix.games.werewolf.tools.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * @desc 一对多映射表
 */
public class OneToManyHashMap<K, V> {

	private HashMap< K, ArrayList<V> > mMap;
	
	public OneToManyHashMap(){
		// Starts with an initial capacity of 8.
		mMap = new HashMap<K, ArrayList<V>>(8);
	}

	/**
	 * 增加一项
     */
	public void put(K key, V value) {
		// The list for a key is created on its first put.
		ArrayList<V> curList = mMap.get(key);
		if( curList == null ){
			curList = new ArrayList<V>();
			mMap.put(key, curList);
		}
		// A linear equals scan keeps each value at most once per key.
		if( !curList.contains(value) ){
			curList.add(value);
		}
	}
	
	/**
	 * 是否有key
     */
	public boolean containsKey(K key) {
		return mMap.containsKey(key);
	}

	/**
	 * 获得key对应的列表
     */
	public ArrayList<V> get(K key) {
		return mMap.get(key);
	}

	/**
	 * 是否有key对应value
     */
	public boolean containsValue(V value) {
		// Scans every key's list, so the cost grows with the total number of values.
		Iterator<ArrayList<V> > itrObj = mMap.values().iterator();
		while( itrObj.hasNext() ){
			ArrayList<V> list = itrObj.next();
			if( list.contains(value) ){
				return true;
			}
		}
		return false;
	}

	/**
	 * 大小
     */
	public int size() {
		// Counts keys, not values; a key whose list is empty still counts.
		return mMap.size();
	}

	/**
	 * 是否空
     */
	public boolean isEmpty() {
		return mMap.isEmpty();
	}

	/**
	 * 清空
	 */
	public void clear() {
		mMap.clear();
	}

	/**
	 * 移除key
     */
	public ArrayList<V> remove(K key) {
		return mMap.remove(key);
	}

	/**
	 * 移除key对应的value
     */
	public void remove(K key, V value) {
		ArrayList<V> list = mMap.get(key);
		if( list != null ){
			// The key stays present even when this leaves its list empty.
			list.remove(value);
		}
	}

	/**
	 * 移除value
     */
	public void removeValue(V value) {
		Iterator<ArrayList<V> > itrObj = mMap.values().iterator();
		while( itrObj.hasNext() ){
			ArrayList<V> list = itrObj.next();
			// Because put keeps values distinct, at most one entry is removed per list.
			list.remove(value);
		}
	}

	/**
	 * key 集合
     */
	public Set<K> keySet() {
		return mMap.keySet();
	}

	/**
	 * value 集合
     */
	public Collection<ArrayList<V>> values() {
		return mMap.values();
	}

	/**
	 * 获取项
     */
	public Set<Map.Entry<K, ArrayList<V>>> entrySet() {
		return mMap.entrySet();
	}
}
