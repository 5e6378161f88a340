/*
 * Wraps a preference file behind a process-wide singleton with typed getters and setters.
 * getInstance always replaces the static mSharedPreferences first, so every holder of the helper
 * works on the file named by the most recent getInstance call. Getters return the default when
 * that reference is null. Setters write with commit, so each value is stored before the call
 * returns.
 */
package com.ralrotro.two.box;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedPreferenceUtils{

	public static volatile SharedPreferenceUtils sharedPreferencesHelper;
	public static volatile SharedPreferences mSharedPreferences;

	// Each call binds the helper to the sp file named by spName, before the helper is handed out
	public static SharedPreferenceUtils getInstance(Context context,String spName) {
		mSharedPreferences =context
				.getSharedPreferences(spName, Context.MODE_PRIVATE);
		if(sharedPreferencesHelper==null){
			// Double-checked locking on the volatile field means only one helper is ever built,
			// even when first calls run concurrently.
			synchronized (SharedPreferenceUtils.class) {
				if(sharedPreferencesHelper==null){
					sharedPreferencesHelper = new SharedPreferenceUtils();
				}
			}
		}
		return sharedPreferencesHelper;
	}

	private SharedPreferences getSP(){
		return mSharedPreferences;
	}

	/**
	 * 清楚本SP文件里的所有数据，所以小心调用
	 */
	public void clear() {
		try {
			SharedPreferences.Editor spEditor = getSP().edit();
			// 调用SP里的clear函数前，需要拿到sharedpreferences的editor才可以使用;
			spEditor.clear();
			// 最后必须要commit(),提交更改的数据；
			spEditor.commit();
		} catch (NullPointerException e) {
			Log.d("hcj",""+e);
		}
	}

	/**
	 * Only NullPointerException is caught here, so a value stored under this key with another type
	 * still throws.
	 */
	public boolean getBoolean(String key, boolean defValue) {
		try {
			return getSP().getBoolean(key, defValue);
		} catch (NullPointerException e) {
			return defValue;
		}
	}

	/**
	 * Catching Exception also turns a type mismatch for this key into defValue, unlike the
	 * boolean, long and string getters.
	 */
	public int getInt(String key, int defValue) {
		try {
			return getSP().getInt(key, defValue);
		} catch (Exception e) {
			Log.d("hcj",""+e);
			return defValue;
		}
	}

	public long getLong(String key, long defValue) {
		try {
			return getSP().getLong(key, defValue);
		} catch (NullPointerException e) {
			Log.d("hcj",""+e);
			return defValue;
		}
	}

	public String getString(String key, String defValue) {
		try {
			return getSP().getString(key, defValue);
		} catch (NullPointerException e) {
			Log.d("hcj",""+e);
			return defValue;
		}
	}

	public void putBoolean(String key, boolean value) {
		try {
			SharedPreferences.Editor spEditor = getSP().edit();
			spEditor.putBoolean(key, value);
			spEditor.commit();
		} catch (NullPointerException e) {
			Log.d("hcj",""+e);
		}
	}

	/**
	 * Like getInt, this swallows any exception and only logs it, so a failed write leaves no trace
	 * for the caller.
	 */
	public void putInt(String key, int value) {
		try {
			SharedPreferences.Editor spEditor = getSP().edit();
			spEditor.putInt(key, value);
			spEditor.commit();
		} catch (Exception e) {
			Log.d("hcj",""+e);
		}
	}

	public void putLong(String key, long value) {
		try {
			SharedPreferences.Editor spEditor = getSP().edit();
			spEditor.putLong(key, value);
			spEditor.commit();
		} catch (NullPointerException e) {
			Log.d("hcj",""+e);
		}
	}

	public void putString(String key, String value) {
		try {
			SharedPreferences.Editor spEditor = getSP().edit();
			spEditor.putString(key, value);
			spEditor.commit();
		} catch (NullPointerException e) {
			Log.d("hcj",""+e);
		}

	}
}
