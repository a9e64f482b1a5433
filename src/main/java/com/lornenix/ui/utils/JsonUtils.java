/*
 * Reads typed values out of org.json objects and arrays without throwing. When a value is missing
 * or unusable it falls back to a caller-supplied default, or to 0, false or null. It also copies
 * JSON objects into plain Java objects by reflection over their declared fields, calling the typed
 * getters once per field. Each getter comes as an Object overload that acts only on a JSONObject,
 * a JSONObject overload, and a defaulted variant that rejects an empty key and does the lookup.
 * Builders at the end create or extend JSONObject and JSONArray values, and parse or lookup
 * failures are swallowed, some of them logged through errorLogOfResolve.
 */
package com.lornenix.ui.utils;

import android.text.TextUtils;

import com.lornenix.ui.tools.log.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	
	/**
	 * Returns null rather than an empty list when object is null or key is missing or not an
	 * array, because the JSONException is caught. An element whose getString fails is skipped, so
	 * the list can be shorter than the array.
	 */
	public static List<String> getStringList(JSONObject object, String key) {
		List<String> resultList = null;
		if(object != null) {
			try {
				JSONArray jsonArray = object.getJSONArray(key);
				if(jsonArray != null) {
					int length = jsonArray.length();
					resultList = new ArrayList<String>(length);
					for(int index = 0; index < length; index++) {
						try {
							resultList.add(jsonArray.getString(index));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultList;
	}
	
	public static String getString(Object object, String key) {
		return getString(object, key, null);
	}
	
	/**
	 * Gives the array's serialised JSON text, or null for a null array.
	 */
	public static String getString(JSONArray array) {
		String value = null;
		if(array != null) {
			value = array.toString();
		}
		return value;
	}
	
	
	/**
	 * Any input that is not a JSONObject, a JSONArray included, yields def with no lookup; every
	 * Object overload below follows the same rule.
	 */
	public static String getString(Object object, String key, String def) {
		String value = def;
		if(object != null && object instanceof JSONObject) {
			value = getString((JSONObject)object, key, def);
		}
		return value;
	}
	
	public static String getString(JSONObject object, String key) {
		return getString(object, key, null);
	}

	public static String getString(JSONObject object, String key, String def) {
		return getString(object, key, def, true);
	}
	
	/**
	 * Any JSONException returns def. errorLogOfResolve writes nothing when fun is null, so a "No
	 * value for <key>" failure stays silent. Any other failure is logged as "Key <key> Not Exist",
	 * because key is never empty here.
	 */
	private static String getString(JSONObject object, String key, String def, boolean isShowLog) {
		String value = def;
		if(object != null && !TextUtils.isEmpty(key)) {
			try {
				value = object.getString(key);
			} catch (JSONException e) {
				value = def;
				if(isShowLog) {
					String message = e.getMessage();
					if(message != null && message.startsWith("No value for " + key)) {
						errorLogOfResolve(null, key, object.toString());
					} else {
						errorLogOfResolve("getString", key, object.toString());
					}
				}
			}
		}
		return value;
	}
	
	public static int getInt(Object object, String key) {
		return getInt(object, key, 0);
	}
	
	public static int getInt(Object object, String key, int def) {
		int value = def;
		if(object != null && object instanceof JSONObject) {
			value = getInt((JSONObject)object, key, def);
		}
		return value;
	}
	
	public static int getInt(JSONObject object, String key) {
		return getInt(object, key, 0);
	}

	/**
	 * optInt returns def when the key is absent or its value cannot be read as a number, and
	 * writes no log. A value of 3.9 gives 3. getLong and getDouble below work the same way.
	 */
	public static int getInt(JSONObject object, String key, int def) {
		int value = def;
		if(object != null && !TextUtils.isEmpty(key)) {
			value = object.optInt(key, def);
		}
		return value;
	}
	
	public static long getLong(Object object, String key) {
		return getLong(object, key, 0l);
	}
	
	public static long getLong(Object object, String key, long def) {
		long value = def;
		if(object != null && object instanceof JSONObject) {
			value = getLong(((JSONObject)object), key, def);
		}
		return value;
	}
	
	public static long getLong(JSONObject object, String key) {
		return getLong(object, key, 0l);
	}
	
	public static long getLong(JSONObject object, String key, long def) {
		long value = def;
		if(object != null && !TextUtils.isEmpty(key)) {
			value = object.optLong(key, def);
		}
		return value;
	}
	
	public static double getDouble(Object object, String key) {
		return getDouble(object, key, 0);
	}
	
	public static double getDouble(Object object, String key, double def) {
		double value = def;
		if(object != null && object instanceof JSONObject) {
			value = getDouble((JSONObject)object, key, def);
		}
		return value;
	}

	public static double getDouble(JSONObject object, String key) {
		return getDouble(object, key, 0);
	}
	
	public static double getDouble(JSONObject object, String key, double def) {
		double value = def;
		if(object != null && !TextUtils.isEmpty(key)) {
			value = object.optDouble(key, def);
		}
		return value;
	}
	
	public static float getFloat(Object object, String key) {
		// The 0l literal widens to a float default of 0.
		return getFloat(object, key, 0l);
	}
	
	public static float getFloat(Object object, String key, float def) {
		float value = def;
		if(object != null && object instanceof JSONObject) {
			value = getFloat((JSONObject)object, key, def);
		}
		return value;
	}

	public static float getFloat(JSONObject object, String key) {
		return getFloat(object, key, 0);
	}
	
	/**
	 * The value is read as text through getString and then parsed. A missing key makes getString
	 * return null, so value stays def. "3.5" yields 3.5f, while "abc" keeps def and is logged
	 * under the key. A JSON number 2 reaches parseFloat as the text "2".
	 */
	public static float getFloat(JSONObject object, String key, float def) {
		float value = def;
		if(object != null && !TextUtils.isEmpty(key)) {
			String valueString = getString(object, key);
			if(valueString != null) {
				try {
					value = Float.parseFloat(valueString);
				} catch(NumberFormatException nfe) {
					errorLogOfResolve("getFloat", key, valueString);
				} catch(Exception e) {
					errorLogOfResolve("getFloat", key, valueString);
					value = def;
				}
			}
		}
		return value;
	}
	
	public static boolean getBoolean(Object object, String key) {
		return getBoolean(object, key, false);
	}
	
	public static boolean getBoolean(Object object, String key, boolean def) {
		boolean value = def;
		if(object != null && object instanceof JSONObject) {
			value = getBoolean((JSONObject)object, key, def);
		}
		return value;
	}

	
	public static boolean getBoolean(JSONObject object, String key) {
		return getBoolean(object, key, false);
	}
	
	/**
	 * value string:true / false / 1 / 0
	 */
	public static boolean getBoolean(JSONObject object, String key, boolean def) {
		// Only "true" and "false" in any letter case, and the exact strings "1" and "0", are
		// recognised. "TRUE" gives true, while "yes" or "2" keeps def and is logged under the key.
		// A missing key returns def without a log.
		boolean value = def;
		if(object != null && !TextUtils.isEmpty(key)) {
			String valueString = getString(object, key);
			if(valueString != null) {
				try {
					if(valueString.toLowerCase(Locale.getDefault()).equals("true") || valueString.equals("1")) {
						value = true;
					} else if(valueString.toLowerCase(Locale.getDefault()).equals("false") || valueString.equals("0")) {
						value = false;
					} else {
						errorLogOfResolve("getBoolean", key, valueString);
					}
				} catch(Exception e) {
					value = def;
				}
			}
		}
		return value;
	}
	
	/**
	 * Returns null for an empty string or for text that is not a JSON object; the parse error is
	 * dropped.
	 */
	public static JSONObject getJSONObject(String info) {
		JSONObject object = null;
		if(!TextUtils.isEmpty(info)) {
			try {
				object = new JSONObject(info);
			} catch (JSONException e) {
			}
		}
		return object;
	}
	
	public static JSONObject getJSONObject(Object object, String key) {
		return getJSONObject(object, key, null);
	}
	
	public static JSONObject getJSONObject(Object object, String key, JSONObject def) {
		JSONObject value = def;
		if(object != null && object instanceof JSONObject) {
			value = getJSONObject((JSONObject)object, key, def);
		}
		return value;
	}

	
	public static JSONObject getJSONObject(JSONObject object, String key) {
		return getJSONObject(object, key, null);
	}
	
	/**
	 * A missing key or a value that is not an object returns def, with the same silent-or-logged
	 * split as the private getString. Here the logging cannot be turned off.
	 */
	public static JSONObject getJSONObject(JSONObject object, String key, JSONObject def) {
		JSONObject value = def;
		if(object != null && !TextUtils.isEmpty(key)) {
			try {
				value = object.getJSONObject(key);
			} catch (JSONException e) {
				value = def;
				String message = e.getMessage();
				if(message != null && message.startsWith("No value for " + key)) {
					errorLogOfResolve(null, key, object.toString());
				} else {
					errorLogOfResolve("getJSONObject", key, object.toString());
				}
			}
		}
		return value;
	}
	
	/**
	 * Returns null when info is empty or is not a JSON array.
	 */
	public static JSONArray getJSONArray(String info) {
		JSONArray object = null;
		if(!TextUtils.isEmpty(info)) {
			try {
				object = new JSONArray(info);
			} catch (JSONException e) {
			}
		}
		return object;
	}
	
	public static JSONArray getJSONArray(Object object, String key) {
		return getJSONArray(object, key, null);
	}
	
	public static JSONArray getJSONArray(Object object, String key, JSONArray def) {
		JSONArray value = def;
		if(object != null && object instanceof JSONObject) {
			value = getJSONArray((JSONObject)object, key, def);
		}
		return value;
	}
	
	public static JSONArray getJSONArray(JSONObject object, String key) {
		return getJSONArray(object, key, null);
	}
	
	/**
	 * A missing or non-array value returns def without any log, unlike getJSONObject.
	 */
	public static JSONArray getJSONArray(JSONObject object, String key, JSONArray def) {
		JSONArray value = def;
		if(object != null && !TextUtils.isEmpty(key)) {
			try {
				value = object.getJSONArray(key);
			} catch (JSONException e) {
				value = def;
			}
		}
		return value;
	}
	
	/**
	 * Logs only when fun is non-empty, so every call that passes null for fun writes nothing. With
	 * a non-empty key the message names the key; the "Fun:" form appears only when key is empty.
	 */
	private static void errorLogOfResolve(String fun, String key, String info) {
		if(!TextUtils.isEmpty(fun)) {
			String tag = "JsonResolveError";
			if(TextUtils.isEmpty(key)) {
				Logger.e(tag, "Fun:" + fun);
			} else {
				Logger.e(tag, "Key " + key + " Not Exist ");
			}
		}
	}
	
	/**
	 * Always returns a list. It is empty when json is empty, is not a JSON array, or clazz is
	 * null, because a null array is ignored by the array overload.
	 */
	public static <T> List<T> getObjectList(String json, Class<T> clazz) {
		List<T> resultList = new ArrayList<T>();
		if(!TextUtils.isEmpty(json) && clazz != null) {
			resultList = getObjectList(getJSONArray(json), clazz);
		}
		return resultList;
	}
	
	
	/**
	 * Builds one new T per element through createClassObject and fills its declared fields, not
	 * inherited ones, from keys of the same name. If an instance cannot be created the loop stops.
	 * If an element is not a JSON object, getJSONObject throws and the catch below ends the loop.
	 * Either way, the caller receives only the objects built so far.
	 */
	public static <T> List<T> getObjectList(JSONArray array, Class<T> clazz) {
		List<T> resultList = new ArrayList<T>();
		if(array != null && clazz != null) {
			T tempObject = null;
			try {
				for(int index = 0; index < array.length(); index++) {
					tempObject = createClassObject(clazz);
					if(tempObject == null) {
						break;
					}
					JSONObject object = array.getJSONObject(index);
					if(object == null) {
						continue;
					}
					
					Field[] fields = clazz.getDeclaredFields();
					Locale locale = Locale.getDefault();
					for(Field field : fields) {
						if(field == null) {
							continue;
						}
						String fieldName = field.getName();
						// Enum constants and fields named CREATOR or serialVersionUID are skipped,
						// so those names are never looked up or overwritten.
						if(field.isEnumConstant() || fieldName.equals("CREATOR") || fieldName.equals("serialVersionUID")) {
							continue;
						}
						try {
							field.setAccessible(true);
							Object value = null;
							Class<?> fieldType = field.getType();
							if(fieldType == String.class) {
								value = getString(object, fieldName);
							} else if(fieldType == Integer.class || field.getGenericType().toString().equals("int")) {
								value = getInt(object, fieldName);
							} else if(fieldType == Long.class || fieldType == long.class) {
								value = getLong(object, fieldName);
							} else if(fieldType == Float.class || fieldType == float.class) {
								value = getFloat(object, fieldName);
							} else if(fieldType == Double.class || fieldType == double.class) {
								value = getDouble(object, fieldName);
							} else if(fieldType == Boolean.class || fieldType == boolean.class) {
								value = getBoolean(object, fieldName);
							}
							// value stays null only for a String field whose key is missing or
							// holds no value, and for field types not listed above.
							if(value != null) {
								field.set(tempObject, value);
							} else {
								// fall back to the lower-case key when the exact one is missing
								if(!object.has(fieldName)) {
									// A String field userName with JSON key "username" is filled
									// here: the exact lookup returns null, has("userName") is
									// false, and "username" is read instead. The lower-casing uses
									// the default locale.
									fieldName = fieldName.toLowerCase(locale);
								}
								String stringValue = getString(object, fieldName);
								if(stringValue != null) {
									// For a field type other than String or its supertypes,
									// field.set throws IllegalArgumentException, and the catch
									// leaves the field unchanged.
									field.set(tempObject, stringValue);
								} 
							}
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
					}
					resultList.add(tempObject);
				}
			} catch(JSONException e) {
				
			}
		}
		return resultList;
	}
	
	/**
	 * Maps the array stored under key; a missing or non-array value gives an empty list.
	 */
	public static <T> List<T> getObjectList(JSONObject json, Class<T> clazz, String key) {
		List<T> resultList = new ArrayList<T>();
		if(json != null && clazz != null) {
			JSONArray array = getJSONArray(json, key);
			if(array != null) {
				resultList = getObjectList(array, clazz);
			}
		}
		return resultList;
	}
	
	/**
	 * Returns null when jsonString is empty or is not a JSON object, or when clazz is null.
	 */
	public static <T> T getObject(String jsonString, Class<T> clazz) {
		T resultObject = null;
		JSONObject jsonObject = getJSONObject(jsonString);
		if(jsonObject != null && clazz != null) {
			resultObject = getObject(jsonObject, clazz);
		}
		return resultObject;
	}
	
	public static <T> T getObject(Object json, Class<T> clazz, String key) {
		T resultObject = null;
		if(json != null && json instanceof JSONObject) {
			JSONObject jsonObject = (JSONObject)json;
			resultObject = getObject(jsonObject, clazz, key);
		}
		return resultObject;
	}
	
	/**
	 * Unlike the list mapper, this maps only String and numeric fields, leaves boolean fields
	 * untouched, and has no lower-case key fallback. A missing String key sets the field to null
	 * and a missing numeric key sets 0, replacing any initial value. The result is null only for
	 * null arguments or when the instance cannot be created.
	 */
	public static <T> T getObject(JSONObject json, Class<T> clazz) {
		T resultObject = null;
		if(json != null && clazz != null) {
			resultObject = createClassObject(clazz);
			if(resultObject != null) {
				Field[] fields = clazz.getDeclaredFields();
				for(Field field : fields) {
					if(field == null) {
						continue;
					}
					String fieldName = field.getName();
					if(field.isEnumConstant() || fieldName.equals("CREATOR")) {
						continue;
					}
					try {
						field.setAccessible(true);
						Class<?> fieldType = field.getType();
						if(fieldType == String.class) {
							String value = getString(json, fieldName);
							field.set(resultObject, value);
						} else if(fieldType == Integer.class || fieldType == int.class) {
							Integer value = getInt(json, fieldName);
							field.set(resultObject, value);
						} else if(fieldType == Long.class || fieldType == long.class) {
							Long value = getLong(json, fieldName);
							field.set(resultObject, value);
						} else if(fieldType == Float.class || fieldType == float.class) {
							Float value = getFloat(json, fieldName);
							field.set(resultObject, value);
						} else if(fieldType == Double.class || fieldType == double.class) {
							Double value = getDouble(json, fieldName);
							field.set(resultObject, value);
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return resultObject;
	}
	
	/**
	 * If key is missing or is not an object, getJSONObject returns null, and the two-argument
	 * getObject then returns null too.
	 */
	public static <T> T getObject(JSONObject json, Class<T> clazz, String key) {
		T resultObject = null;
		if(json != null && clazz != null) {
			JSONObject object = getJSONObject(json, key);
			resultObject = getObject(object, clazz);
		}
		return resultObject;
	}

    /**
     * Elements that are not JSON objects are skipped, so positions in the result need not match
     * positions in the array.
     */
    public static ArrayList<JSONObject> getJsonObjectList(JSONArray jsonArray) {
        ArrayList<JSONObject> list = new ArrayList<JSONObject>();
        if(jsonArray != null && jsonArray.length() != 0) {
            JSONObject json = null;
            for(int i = 0; i < jsonArray.length(); i++) {
                try {
                    json = jsonArray.getJSONObject(i);
                    list.add(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }
    
    /**
     * Class.newInstance needs an accessible no-argument constructor. Without one the exception is
     * printed and null is returned, which the mappers treat as failure.
     */
    private static <T> T createClassObject(Class<T> clazz) {
    	T object = null;
    	try {
    		object = clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    	return object;
    }
    
    /**
     * Returns null for an empty key or a null value. It also returns null when put rejects the
     * value, as org.json does for a NaN or infinite double.
     */
    public static JSONObject buildJsonObject(String key, Object value) {
    	JSONObject object = null;
    	if(!TextUtils.isEmpty(key) && value != null) {
    		object = new JSONObject();
            try {
            	object.put(key, value);
			} catch (JSONException e) {
				object = null;
				e.printStackTrace();
			}
    	}
		return object;
	}
    
    /**
     * An empty key discards object and returns null. A null value is stored as "", so the key is
     * always present afterwards. A failed put returns null, not the original object.
     */
    public static JSONObject buildJsonObject(JSONObject object, String key, Object value) {
    	if(TextUtils.isEmpty(key)) {
    		object = null;
    	} else {
    		if(value == null) {
    			value = "";
    		}
    		if(object == null) {
    			object = buildJsonObject(key, value);
    		} else {
    			try {
    				object.put(key, value);
    			} catch (JSONException e) {
    				object = null;
    				e.printStackTrace();
    			}
    		}
    	}
    	return object;
    }
    
    /**
     * Unlike the three-argument buildJsonObject, a failed put keeps and returns the original
     * object. A null value goes to put unchanged, which in org.json removes the key. With a null
     * object, an empty key or a null value yields null.
     */
    public static JSONObject addJsonObject(JSONObject object, String key, Object value) {
    	if(object == null) {
    		object = buildJsonObject(key, value);
    	} else {
    		try {
				object.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	return object;
	}
    
    /**
     * Gives false for a null object or an empty key instead of throwing.
     */
    public static boolean has(JSONObject object, String key) {
    	boolean value = false;
    	if(object != null && !TextUtils.isEmpty(key)) {
    		value = object.has(key);
    	}
    	return value;
    }
    
    /**
     * Each element is added as is, so elements keep their own types inside the array. A null or
     * empty list gives an empty array.
     */
    public static JSONArray toArray(ArrayList<?> list) {
    	JSONArray array = new JSONArray();
    	if(list != null && list.size() > 0) {
    		int count = list.size();
    		for(int index = 0; index < count; index++) {
    			array.put(list.get(index));
    		}
    	}
    	return array;
    }
    
    /**
     * Wraps the string as a single element without parsing it as JSON, so "[1,2]" becomes an array
     * holding that one string.
     */
    public static JSONArray toArray(String object) {
    	JSONArray array = new JSONArray();
    	
    	array.put(object);
    	
    	return array;
    }
}
