/*
 * Handles JPush broadcasts. When the user opens a notification, it clears that notification and
 * reads the "key" field from the notification's extra JSON to choose a screen. Key "1" starts
 * QiangDanActivity and key "0" starts MessageActivity; other keys and other actions do nothing.
 */
package com.et.xiaomaapp.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.welsavia.xiaomaapp.activity.MessageActivity;
import com.welsavia.xiaomaapp.activity.QiangDanActivity;
import com.welsavia.xiaomaapp.tools.JsonDealTool;

import org.json.JSONException;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	Context con;

	@Override
	public void onReceive(Context context, Intent intent) {
		con = context;
		Bundle bundle = intent.getExtras();
		// Only notification-open broadcasts are handled; every other action falls through
		// untouched.
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

			String bundles = bundle.getString(JPushInterface.EXTRA_EXTRA);
			int serialId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			JPushInterface.clearNotificationById(context, serialId);
			Log.d(TAG, "id  :  " + serialId);
			Log.d(TAG, "[MyReceiver] bundle内容  :  " + bundle);
			String key = null;
			try {
				key = JsonDealTool.getOnedata(bundles, "key");

			} catch (JSONException e) {
				e.printStackTrace();
				// If the extra JSON can't be parsed, handling ends without opening any screen.
				return;
			}
			if (key.equals("1")) {
				//抢单

				qiangDan(context);
			}
			if (key.equals("0"))
			{
				//我的消息

				myMsg(context);
			}
		}
	}

	private void qiangDan(Context context) {
		Intent intent = new Intent(context, QiangDanActivity.class);
		// A receiver's context is not an activity, so starting an activity from it needs a new
		// task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	private void myMsg(Context context)
	{
		Intent intent = new Intent(context, MessageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
