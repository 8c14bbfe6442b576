/*
 * Builds the JSON body for a login-service request: an object with headerInfos, filled from
 * HeaderInfo through its getters, and content, holding attach and a fieldData object. Subclasses
 * set only the header's appId in their constructors. The entries in content.fieldData become the
 * request's fields when toJson is called.
 */
package app.login.request;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth.util.AccountUtils;

public class ApiRequest {
	
	public HeaderInfo headerInfo = new HeaderInfo();
	public RequestContent content = new RequestContent();
	
	public String toJson() {
        try {
        	JSONObject json = new JSONObject();
        	JSONObject header = new JSONObject();
        	// A null or empty timestamp is set to the current local time as yyyyMMddHHmmss and
        	// stored back on the header, so a second toJson call on the same request reuses that
        	// value.
        	if (AccountUtils.isNullOrEmpty(this.headerInfo.timestamp)) {
        		this.headerInfo.timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        	}
        	// 通过字段对应的 getter 反射读取请求头的值
        	Field[] declaredFields = HeaderInfo.class.getDeclaredFields();
        	try {
        		for (Field field : declaredFields) {
        			// For a field named appId this makes AppId, so getAppId is invoked. A field
        			// without such a getter throws NoSuchMethodException, which is printed and
        			// ends the loop, so later fields are left out of the header.
        			String suffix = field.getName().substring(0, 1).toUpperCase() + field.getName().substring(1);
        			Object value = HeaderInfo.class.getMethod("get" + suffix).invoke(this.headerInfo);
        			// Null header values are skipped, so that key is absent from headerInfos
        			// rather than sent empty.
        			if (value != null) {
        				header.put(field.getName(), value.toString());
        			}
        		}
        	} catch (SecurityException e) {
        		e.printStackTrace();
        	} catch (IllegalArgumentException e) {
        		e.printStackTrace();
        	} catch (NoSuchMethodException e) {
        		e.printStackTrace();
        	} catch (IllegalAccessException e) {
        		e.printStackTrace();
        	} catch (InvocationTargetException e) {
        		e.printStackTrace();
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        	json.put("headerInfos", header);
        	JSONObject cont = new JSONObject();
        	JSONObject fd = new JSONObject();
        	for (Map.Entry<String, Object> entry : this.content.fieldData.entrySet()) {
        		String key = entry.getKey();
        		Object obj = entry.getValue();
        		// A null value is sent as an empty string instead of being dropped.
        		if (null == obj) {
        			obj = "";
        		}
        		// Strings and any type other than List or JSONArray go out as their toString text;
        		// a JSONArray is put in as it is, keeping its elements' types.
        		if (!(obj instanceof String)) {
        			if (obj instanceof List<?>) {
        				List<?> list = (List<?>) obj;
        				// Sent as an array of the elements' strings, all of them kept.
        				JSONArray array = new JSONArray();
        				for (Object e : list) {
        					array.put(e.toString());
        				}
        				fd.put(key, array);
        			} else if (obj instanceof JSONArray) {
        				fd.put(key, obj);
        			} else {
        				fd.put(key, obj.toString());
        			}
        		} else {
        			fd.put(key, obj.toString());
        		}
        	}
        	// attach is whatever RequestContent.attachment holds, "test" unless it was changed
        	// before this call.
        	cont.put("attach", this.content.attachment);
        	cont.put("fieldData", fd);
        	json.put("content", cont);
            return json.toString();
        } catch (JSONException ex) {
        	// The JSONException is rethrown unchanged even though toJson declares no checked
        	// exception; writing throw before the call satisfies the compiler, though sneakyThrow
        	// never actually returns.
        	throw sneakyThrow(ex);
        }
    }

	// 不声明受检异常而直接抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so it checks nothing and the checked exception
		// passes through unwrapped.
		throw (T) thrown;
	}
}
