/*
 * Reads, writes and removes string values in the app's default SharedPreferences, opening that
 * store from the given Context on every call.
 */
package com.welsavia.xiaomaapp.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preference {
	/**
	 * 获取preference中的值
	 * 
	 * @param context
	 * @param Key
	 * @return
	 */
	public static String GetPreference(Context context, String Key) {
		SharedPreferences Preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// A key that was never set, or that was removed, yields an empty string rather than null.
		return Preferences.getString(Key, "");
	}

	/**
	 * 设置preference中的值
	 * 
	 * @param context
	 * @param Key
	 */
	public static void SetPreference(Context context, String Key, String Values) {
		SharedPreferences.Editor Editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		Editor.putString(Key, Values);
		// commit writes the change synchronously on the calling thread before returning.
		Editor.commit();
	}

	public static void RemovePreference(Context context, String Key) {
		SharedPreferences.Editor Editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		Editor.remove(Key);
		// Removing a key that is not present leaves the store unchanged.
		Editor.commit();
	}
}
