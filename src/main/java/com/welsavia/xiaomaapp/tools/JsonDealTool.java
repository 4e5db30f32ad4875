/*
 * Helpers over org.json: read one value of an object as text, split an array into per-element
 * text, and copy an object's values into a bean's same-named String fields. Nested objects and
 * arrays come back as JSON text, so the result of one helper can be passed to another.
 */
package com.welsavia.xiaomaapp.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;

public class JsonDealTool {
	// 取一个键的值（对象、数组返回其JSON文本）
	public static String getOnedata(String json, String key) throws JSONException {
		// A missing key throws JSONException; a number comes back like "5" and a JSON null as
		// "null".
		return new JSONObject(json).get(key).toString();
	}

	public static String[] getArray(String jsonArray) throws JSONException {
		JSONArray array = new JSONArray(jsonArray);
		String[] items = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			// Elements are turned into text, so objects in the array arrive as JSON ready for
			// json2Bean.
			items[i] = array.get(i).toString();
		}
		return items;
	}

	// JSON键对应同名String字段，没有字段的键跳过
	public static <T> T json2Bean(String json, Class<T> cls) throws JSONException {
		JSONObject obj = new JSONObject(json);
		T bean;
		try {
			// cls needs an accessible no-argument constructor; any failure to create it is
			// reported as JSONException.
			bean = cls.newInstance();
		} catch (Exception e) {
			throw new JSONException("cannot create " + cls.getName());
		}
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = obj.get(key);
			// Null values are skipped, leaving the field at its initial value.
			if (value == JSONObject.NULL) {
				continue;
			}
			try {
				// Only fields declared on cls itself are found, not inherited ones; keys with no
				// such field are ignored silently.
				Field field = cls.getDeclaredField(key);
				if (field.getType() != String.class || Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				field.setAccessible(true);
				// Non-string values are stored as text, e.g. 12 as "12" and a nested object as its
				// JSON.
				field.set(bean, value.toString());
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
			}
		}
		return bean;
	}
}
