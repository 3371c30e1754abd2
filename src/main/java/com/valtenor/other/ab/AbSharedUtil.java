package com.valtenor.other.ab;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over a single private preferences file. Every getter and setter opens it through
 * getDefaultSharedPreferences, so all keys share one namespace.
 */
public class AbSharedUtil {
	
    /** SharedPreferences文件路径. */
	private static final String SHARED_PATH = "APP_SHARED_PREFERENCES";
	

	/**
	 * 获取一个SharedPreferences文件.
	 * @param context 应用上下文
	 * @return SharedPreferences
	 */
	public static SharedPreferences getDefaultSharedPreferences(Context context) {
		return context.getSharedPreferences(SHARED_PATH, Context.MODE_PRIVATE);
	}

	/**
	 * 根据key存储int类型值.
	 * @param context 应用上下文
	 * @param key 根据key值
	 * @param value 存入的值
	 */
	public static void putInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit(); 
		editor.putInt(key, value);
		// commit() writes synchronously on the calling thread before it returns.
		editor.commit();
	}

	/**
	 * 根据key读取int类型值.
	 * @param context 应用上下文
	 * @param key 根据key值
	 * @return int
	 */
	public static int getInt(Context context, String key) {
		SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
		// An absent key reads as 0, so a stored 0 cannot be told apart from no value.
		return sharedPreferences.getInt(key, 0);
	}

	/**
	 * 根据key存储String类型值.
	 * @param context 应用上下文
	 * @param key 根据key值
	 * @param value 存入的值
	 */
	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit(); 
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 根据key读取String类型值.
	 * @param context 应用上下文
	 * @param key 根据key值
	 * @return String
	 */
	public static String getString(Context context, String key) {
		SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
		// Returns null when the key has never been stored.
		return sharedPreferences.getString(key, null);
	}

	/**
	 * 根据key存储Boolean类型值.
	 * @param context 应用上下文
	 * @param key 根据key值
	 * @param value 存入值
	 */
	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = getDefaultSharedPreferences(context).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 根据key读取Boolean类型值.
	 * @param context 应用上下文
	 * @param key 根据key值
	 * @param defaultValue 默认值
	 * @return true or false
	 */
	public static boolean getBoolean(Context context, String key,
			boolean defaultValue) {
		SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
		return sharedPreferences.getBoolean(key, defaultValue);
	}
}
