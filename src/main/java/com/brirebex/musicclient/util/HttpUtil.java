package com.brirebex.musicclient.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills beans from JSON by reflection: each instance field takes the value of the key of the
 * same name (the orm entities name their fields after the server's keys, e.g. OrmHelpComment's
 * user_uid, OrmUserHelp's isFollowed). Keys the reply lacks, or holds as null, leave the field
 * as the bean's constructor set it. String, int, long, boolean (also sent as 0/1), float and
 * double fields are filled; fields of other types are left alone.
 */
public final class HttpUtil {

	private HttpUtil() {
	}

	/** One bean per object of the array; entries that are no JSON object are skipped. */
	public static <T> List<T> parseArray(JSONArray array, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			T bean = parseObject(array.optJSONObject(i), clazz);
			if (bean != null) {
				list.add(bean);
			}
		}
		return list;
	}

	/** Null when json is null or the bean cannot be made (it needs a no-argument constructor). */
	public static <T> T parseObject(JSONObject json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			T bean = clazz.newInstance();
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (!Modifier.isStatic(field.getModifiers()) && !json.isNull(field.getName())) {
						setField(bean, field, json);
					}
				}
			}
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void setField(Object bean, Field field, JSONObject json) throws IllegalAccessException {
		String key = field.getName();
		Class<?> type = field.getType();
		field.setAccessible(true);
		if (type == String.class) {
			field.set(bean, json.optString(key));
		} else if (type == int.class || type == Integer.class) {
			field.set(bean, json.optInt(key));
		} else if (type == long.class || type == Long.class) {
			field.set(bean, json.optLong(key));
		} else if (type == boolean.class || type == Boolean.class) {
			Object value = json.opt(key);
			if (value instanceof Number) {
				field.set(bean, ((Number) value).intValue() != 0);
			} else {
				field.set(bean, json.optBoolean(key));
			}
		} else if (type == double.class || type == Double.class) {
			field.set(bean, json.optDouble(key));
		} else if (type == float.class || type == Float.class) {
			field.set(bean, (float) json.optDouble(key));
		}
	}
}
