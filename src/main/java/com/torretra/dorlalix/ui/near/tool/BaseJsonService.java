/*
 * Builds instances of T from JSON text by reflection. Each JSON key is matched to a declared field
 * of the same name and its one-argument setter, and the value is converted by the field's type.
 * getJsonToObject and getJsonToList parse the text and pass each JSON object to paramToObject,
 * which creates the instance and calls the setters. A key with no matching field or setter is
 * skipped, while a failed conversion aborts the whole call. T is read from the generic superclass,
 * so this class must be subclassed with a concrete type argument.
 */
package com.torretra.dorlalix.ui.near.tool;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json转成对象的操作 Json转成Obejct
 * 
 */
public class BaseJsonService<T> {
	private static final String TAG = "BaseService";

	/**
	 * 获取对象类型
	 * 
	 * @return
	 */
	private Class getClassType() {
		// Works only on a subclass that fixes T, such as new BaseJsonService<Foo>(){}; a plain new
		// BaseJsonService<Foo>() has Object as its superclass, so the cast to ParameterizedType
		// throws.
		Class<T> clazz = (Class<T>) ((ParameterizedType) this.getClass()
				.getGenericSuperclass()).getActualTypeArguments()[0];
		return clazz;
	}

	/**
	 * JSon 转换成 对象
	 * 
	 * @return
	 * @throws Exception
	 */
	public T getJsonToObject(String json) throws Exception {
		T t = null;
		try {
			// Null or the exact text "{}" returns null rather than an object; "{ }" with a space
			// is still parsed and gives an instance with no setters called.
			if (json != null && !"{}".equals(json)) {
				JSONObject jsonObject = new JSONObject(json);
				t = (T) paramToObject(jsonObject);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "Json转换成对象失败原因:" + e.getMessage());
			// The cause is only logged, so callers get a generic Exception without it.
			throw new Exception("Json转换成对象失败");
		}
		return t;
	}

	/**
	 * JSon 转成 对象集合
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<T> getJsonToList(String json) throws Exception {
		List<T> tList = null;
		try {
			// Null, "{}" and an empty array all return null, never an empty list, so callers must
			// check for null.
			if (json != null && !"{}".equals(json)) {
				JSONArray jsonArray = new JSONArray(json);
				if (jsonArray.length() > 0) {
					tList = new ArrayList<T>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// getJSONObject throws if an element is not an object, and that fails the
						// whole list.
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						tList.add((T) paramToObject(jsonObject));
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "Json转换成对象集合失败原因:" + e.getMessage());
			throw new Exception("Json转换成对象集合失败");
		}
		return tList;
	}

	/**
	 * JsonObj 转换成 Obj
	 * 
	 * @param jsonObject
	 * @return
	 */
	private Object paramToObject(JSONObject jsonObject) {
		Class type = getClassType();
		LogUtil.i(TAG, "转换对象类型:" + type.getName());
		Object obj = null;

		// type.newInstance needs an accessible no-argument constructor; if there is none, the
		// exception is wrapped like any other.
		try {

			// Any exception below fails the conversion, so no partly filled object is returned.
			obj = type.newInstance();
			// 遍历Json里面的键
			Iterator<String> iter = jsonObject.keys();
			// Field types outside the branches below are ignored and keep their default values.
			while (iter.hasNext()) {
				// 获取属性名称
				String name = iter.next();
				// 获取属性的值
				Object value = jsonObject.get(name);

				// 找到类里面属性名称相对应的set方法
				Method setter = findSetMethod(type, name, "set");

				// 如果存在这个set方法 就执行该方法 把值赋给类里面的属性
				if (setter != null) {
					// Reached only when findSetMethod has already found this field, so
					// getDeclaredField here finds it too.
					Class fieldType = getType(type, name);
					if (value == null) {
						setter.invoke(obj);
					} else {
						// 如果属性类型是int
						if (fieldType.isAssignableFrom(int.class)
								|| fieldType.isAssignableFrom(Integer.class)) {
							// Conversion goes through toString, so JSON 12 and "12" both become
							// 12, while "12.5" throws and fails the conversion. JSON null leaves the
							// field unset, as for dates.
							if (!JSONObject.NULL.equals(value)) {
								setter.invoke(obj, Integer.parseInt(value
										.toString()));
							}
						} else if (fieldType.isAssignableFrom(String.class)) {
							// JSON null becomes the text "null" here, because JSONObject.NULL
							// prints as "null".
							setter.invoke(obj, value.toString());
						}  
						else if (fieldType.isAssignableFrom(Date.class)) {

							// Expects a nested object with a millisecond "time" entry, e.g.
							// {"time":1000} gives new Date(1000); JSON null is skipped because it
							// prints as "null".
							if (!"null".equals(value.toString())) {
								long time = 0;
								JSONObject job = new JSONObject(value.toString());
								time = Long.parseLong(job.get("time")
										.toString());

								Date date = new Date(time);
								setter.invoke(obj, date);
							}
						}
						else if (fieldType.isAssignableFrom(byte[].class)) {
							setter.invoke(obj, toBytes(value));
						} else if (fieldType.isAssignableFrom(double.class)
								|| fieldType.isAssignableFrom(Double.class)) {
							// Numbers and numeric strings both parse, e.g. "3.5" gives 3.5.
							if (!JSONObject.NULL.equals(value)) {
								setter.invoke(obj,
										Double.parseDouble(value.toString()));
							}
						}

					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown unchecked, so it reaches the catch blocks of the public methods and becomes
			// their generic Exception.
			throw new RuntimeException(e);
		}

		return obj;
	}

	/**
	 * 获取类里面属性相对应的Method
	 * 
	 * @param c
	 * @param attbName
	 *            属性名
	 * @param methodStat
	 *            方法前缀
	 * @return
	 */
	private Method findSetMethod(Class c, String attbName, String methodStat) {
		Method method = null;
		try {
			// Only fields declared on c itself are found, not inherited ones. A missing field or
			// setter is printed and gives null, which the caller treats as a skip.
			Field attb = c.getDeclaredField(attbName);
			if ("get".equals(methodStat)) {
				method = c.getDeclaredMethod(methodStat
						+ StringUtil.capitalize(attbName));
			} else {
				// The setter must take exactly the field's declared type, so setX(String) for an
				// int field x is not found.
				method = c.getDeclaredMethod(methodStat
						+ StringUtil.capitalize(attbName), attb.getType());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return method;
	}

	/**
	 * 获取类里面属性相对应的属性类型
	 * 
	 * @param c
	 * @param attbname
	 * @return Class
	 * @throws NoSuchFieldException
	 * @throws SecurityException
	 */
	private Class getType(Class c, String attbname) throws SecurityException,
			NoSuchFieldException {
		Field attb = c.getDeclaredField(attbname);
		return attb.getType();
	}

	private byte[] toBytes(Object value) throws Exception {
		// Array elements are cast to byte and wrap around, so 300 becomes 44 and 255 becomes -1;
		// getInt throws for a non-numeric element.
		if (value instanceof JSONArray) {
			JSONArray arr = (JSONArray) value;
			byte[] bytes = new byte[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				bytes[i] = (byte) arr.getInt(i);
			}
			return bytes;
		}
		// Any other value, including a plain string, is stored as its UTF-8 bytes, e.g. "ab" gives
		// {97, 98}.
		return value.toString().getBytes("UTF-8");
	}
}
