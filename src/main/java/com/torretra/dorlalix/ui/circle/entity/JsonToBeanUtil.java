/*
 * Converts JSON text into beans of a class the caller passes in. Each JSON object's names and
 * values are copied into a map, a new instance is made through the class's no-argument
 * constructor, and ReflectMatch.setValue fills that instance from the map. getJSONs does this for
 * every element of an array and returns the beans it managed to build, while getJSON does it for a
 * single object. Failures are printed and never thrown to the caller.
 */
package com.torretra.dorlalix.ui.circle.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 把JSON字符串转为对象(支持JSONObject或JSONArray) 
 */  
public class JsonToBeanUtil<Bean> {  
    
  
    //把JSON数组字符串转为对象列表，无法创建的对象跳过
    public List<Bean> getJSONs(String json,Class<?> class_bean) {  
    	List<Bean> list = new ArrayList<Bean>();  
    	JSONArray jSONArray;
		try {
			// String concatenation turns a null argument into the text "null" instead of passing a
			// null reference to the parser.
			jSONArray = new JSONArray(""+json);
			int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                // An element that is not an object throws JSONException, which is caught outside
                // the loop, so the beans built before it are returned and the rest are dropped.
                JSONObject jsonValue = jSONArray.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                try {
                    @SuppressWarnings("unchecked")
				    Bean bean= (Bean) class_bean.newInstance();
                    // An empty object is skipped.
                    if (jsonValue.names() == null) {
                        continue;
                    }
                    int length2 = jsonValue.names().length();
                    for(int k=0;k<length2;k++){
                    	map.put(jsonValue.names().get(k).toString(), jsonValue.get(jsonValue.names().get(k).toString()));
                    }
          		    ReflectMatch re = new ReflectMatch();
          		    re.setValue(bean, map);
                    list.add(bean);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}     
        return list;  
    }  
   
    public Bean getJSON(String json,Class<?> bean_class) {  
    	JSONObject jSONObject;
    	Bean bean = null;
		try {
				jSONObject = new JSONObject(""+json);
                Map<String, Object> map = new HashMap<String, Object>();
                bean= (Bean) bean_class.newInstance();
                // names() is null for an object with no keys, so the count becomes 0 and the bean
                // is returned exactly as its constructor left it.
                int length2 = jSONObject.names() == null ? 0 : jSONObject.names().length();
                for(int k=0;k<length2;k++){
                	map.put(jSONObject.names().get(k).toString(), jSONObject.get(jSONObject.names().get(k).toString()));
                }
          		ReflectMatch re = new ReflectMatch();
          		re.setValue(bean, map);
         
		}catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}     
        return bean;
    }  
}
