/*
 * Stores typed values in the "HTSD_SDK" private preferences through one shared instance, picking
 * the typed getter or setter from the value's runtime type.
 */
package sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
	
	public static PrefsHelper instance;
	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;
	
	public PrefsHelper(Context context){
		prefs = context.getSharedPreferences("HTSD_SDK", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * The first caller's context builds the instance; later contexts are ignored.
	 */
	public synchronized static PrefsHelper getInstance(Context context){
		if(instance == null){
			instance = new PrefsHelper(context);
		}
		return instance;
	}

	public Object get(String  key, Object defValue){ 
		// The default's type picks the getter: get("k", 0) reads an int, while a null or
		// other-typed default reads a String with a null default.
		if(defValue instanceof String){
			return prefs.getString(key, (String)defValue);
		}else if(defValue instanceof Integer){
			return prefs.getInt(key, (Integer)defValue);
		}else if(defValue instanceof Boolean){
			return prefs.getBoolean(key, (Boolean)defValue);
		}else if(defValue instanceof Float){
			return prefs.getFloat(key, (Float)defValue);
		}else if(defValue instanceof Long){
			return prefs.getLong(key, (Long)defValue);
		}else{
			return prefs.getString(key, null);
		}
	}

	public void put(String key, Object value){ 

		if(value instanceof String){
			editor.putString(key, (String)value);
		}else if(value instanceof Integer){
			editor.putInt(key, (Integer)value);
		}else if(value instanceof Boolean){
			editor.putBoolean(key, (Boolean)value);
		}else if(value instanceof Float){
			editor.putFloat(key, (Float)value);
		}else if(value instanceof Long){
			editor.putLong(key, (Long)value);
		}else{
			// Other types are saved as their toString text.
			editor.putString(key, value.toString());
		}
		
		// commit writes synchronously on the calling thread before put returns.
		editor.commit();
	}

}
