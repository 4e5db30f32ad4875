/*
 * Picks a storage folder named mvideo, on external storage when it is mounted and under the data
 * directory otherwise. The chosen path is kept in static fields, which callers read through the
 * getters after CreatePath has run.
 */
package com.welsavia.xiaomaapp.tools;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class SdCardTool {
	private static String SDHomePath = null;// SD卡下路径
	private static String HomePath = null; // SD卡异常，内部存储路径

	public static void CreatePath() {
		String state = Environment.getExternalStorageState();
		try {
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				Log.v("--SdCardTool--", "SD卡正常挂载");
				File sd = Environment.getExternalStorageDirectory();
				// Each call sets only one of the two paths, and the other keeps whatever it held
				// before, which is null until set.
				setSDHomePath(sd + File.separator + "mvideo");
				File files = new File(getSDHomePath());
				if (!files.exists()) {
					files.mkdirs();
				}
			} else {
				Log.v("--SdCardTool--", "SD卡没有正常挂载");
				File dt = new File(Environment.getDataDirectory() + File.separator + "data" + File.separator + "mvideo");
				// On this branch HomePath is set only when the folder already exists, so it can
				// remain null.
				if (dt.exists()) {
					setHomePath(dt + "");
					File home = new File(getHomePath());
					if (!home.exists()) {
						home.mkdirs();
					}
				}
			}
		} catch (Exception e) {
			// Any exception is logged and swallowed, so callers should check the returned paths
			// for null.
			Log.e("SdCardTool CreatePath Exception", e.getMessage());
			e.printStackTrace();
		}
	}

	public static String getSDHomePath() {
		return SDHomePath;
	}

	public static void setSDHomePath(String sDHomePath) {
		SDHomePath = sDHomePath;
	}

	public static String getHomePath() {
		return HomePath;
	}

	public static void setHomePath(String homePath) {
		HomePath = homePath;
	}
}
