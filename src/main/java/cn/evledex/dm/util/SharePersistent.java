/*
 * Lazily created singleton that saves and reads typed values in its own SharedPreferences file,
 * FILE_NAME, separate from the file SPUtils uses. Every method opens that file in private mode
 * through the given Context. put and clear commit synchronously and return commit's success flag,
 * and absent keys read as "", 0 or false.
 */
package cn.evledex.dm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharePersistent {
	private static SharePersistent instance = null;
	
	/**
	 * The object holds no fields, so it makes no difference which instance a caller gets; all
	 * state lives in the file.
	 */
	public static SharePersistent getInstance(){
		if (instance == null){
			instance = new SharePersistent();
		}
		
		return instance;
	}
	
	private SharePersistent(){};
	
	private static final String FILE_NAME = "Traffic_info";
	
	
	/**
	 * Data is saved under the string value, not under the constant's name, so the string has to
	 * stay as it is for earlier values to be read.
	 */
	public static final String KEY_IMSI="KEY_BOOTTIME";
	

	public boolean put(Context context,String key,String value){
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		return editor.commit();
	}
	
	public boolean put(Context context,String key,long value){
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putLong(key, value);
		return editor.commit();
	}
	/**
	 * The overload is picked by the value's static type: put(ctx, key, 5) stores an int and
	 * put(ctx, key, 5L) stores a long, and each must be read back with the matching getter or
	 * SharedPreferences throws ClassCastException.
	 */
	public boolean put(Context context,String key,int value){
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt(key, value);
		return editor.commit();
	}
	
	public boolean put(Context context,String key,boolean value){
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}
	
	public String get(Context context,String key){
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		// Returns "" rather than null for a missing key, so a missing key and a stored empty
		// string look the same.
		return preferences.getString(key, "");
	}
	public long getLong(Context context,String key){
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
																				  context.MODE_PRIVATE);
		return preferences.getLong(key, 0);
	}
	
	public int getInt(Context context,String key){
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
																				  context.MODE_PRIVATE);
		return preferences.getInt(key, 0);
	}
	
	public boolean getBoolean(Context context,String key){
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		return preferences.getBoolean(key, false);
	}
	
	public boolean clear(Context context,String key){
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.remove(key);
		return editor.commit();
	}
}
