/*
 * Static helpers that read and write string values in the private SharedPreferences file named
 * user. Each writer opens an editor, applies its change and commits at once, so the change is
 * written before the call returns.
 */
package com.welsavia.xiaomaapp.newss;

import android.content.Context;
import android.content.SharedPreferences;

public class MyUser {
    public static boolean remember = false;

    public static void setShare(Context context, String key, String Values) {
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();//获取编辑器
        editor.putString(key, Values);
        editor.commit();//提交修改
    }

    public static String getShare(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // A missing key yields the empty string, not null, so a stored empty value looks the same
        // as no value.
        return sp.getString(key, "");
    }

    public static void removeShare(Context context, String Key) {
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();//获取编辑器
        editor.remove(Key);
        editor.commit();//提交修改
    }

    public static void clearShare(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();//获取编辑器
        // Removes every key in the user file, not only the keys set through setShare.
        editor.clear();
        editor.commit();//提交修改
    }
}
