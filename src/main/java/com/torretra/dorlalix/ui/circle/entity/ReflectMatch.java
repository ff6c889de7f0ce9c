package com.torretra.dorlalix.ui.circle.entity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.json.JSONObject;

/**
 * Copies the values of a JSON object (key to value, as JsonToBeanUtil reads them) into the bean
 * fields of the same name, superclass fields included. A String field takes the value as text,
 * so a nested JSON array or object is kept as its JSON text; int, long, double, float and boolean
 * fields take the parsed value. Keys without a matching field, values that do not convert and
 * fields of other types (lists, beans) are skipped. JSON null leaves the field unchanged.
 */
public class ReflectMatch {

	public void setValue(Object bean, Map<String, Object> map) {
		if (bean == null || map == null) {
			return;
		}
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			Object value = entry.getValue();
			if (value == null || value == JSONObject.NULL) {
				continue;
			}
			Field field = findField(bean.getClass(), entry.getKey());
			if (field == null || Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			Object converted = convert(field.getType(), value);
			if (converted == null) {
				continue;
			}
			try {
				Method setter = findSetter(bean.getClass(), field);
				if (setter != null) {
					setter.invoke(bean, converted);
				} else {
					field.setAccessible(true);
					field.set(bean, converted);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private Field findField(Class<?> c, String name) {
		for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
			try {
				return k.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	private Method findSetter(Class<?> c, Field field) {
		String name = field.getName();
		String setterName = "set" + name.substring(0, 1).toUpperCase() + name.substring(1);
		try {
			return c.getMethod(setterName, field.getType());
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	private Object convert(Class<?> type, Object value) {
		String text = value.toString();
		try {
			if (type == String.class) {
				return text;
			} else if (type == int.class || type == Integer.class) {
				return Integer.valueOf(text.trim());
			} else if (type == long.class || type == Long.class) {
				return Long.valueOf(text.trim());
			} else if (type == double.class || type == Double.class) {
				return Double.valueOf(text.trim());
			} else if (type == float.class || type == Float.class) {
				return Float.valueOf(text.trim());
			} else if (type == boolean.class || type == Boolean.class) {
				return Boolean.valueOf("true".equalsIgnoreCase(text.trim()) || "1".equals(text.trim()));
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return null;
	}
}
