/*
 * Posts params to a URL through the shared FinalHttp client without a dialog and sends the outcome
 * to a Handler. On failure the Message's what is Result_Fail. On success it is Result_Ok, and the
 * raw response is stored under key result.
 */
package com.welsavia.xiaomaapp.threads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.singleclass.ObjFinalHttp;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 获取服务器资源,POST,不显示对话框 返回JSONSTRING
 *
 */
public class BaseDateNoDialPost_SMS_Thread implements ThreadInterfaceObj {
	Context context;
	Handler mHandler;
	int Result_Ok;
	int Result_Fail;
	AjaxParams params;
	Message msg;

	public BaseDateNoDialPost_SMS_Thread(Context context, Handler mHandler,
			AjaxParams params, int Result_Ok, int Result_Fail) {
		this.context = context;
		this.mHandler = mHandler;
		this.Result_Ok = Result_Ok;
		this.Result_Fail = Result_Fail;
		this.params = params;
		msg = new Message();
	}

	public void thread(String url) {
		Log.d("tag", "url=" + url);
		FinalHttp fHttp = ObjFinalHttp.getFinalHttp();
		// This timeout is set on the shared client, so it stays in force for every later request
		// made through it.
		fHttp.configTimeout(3000);
		fHttp.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				msg.what = Result_Fail;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The body is only logged, not parsed, so any response text reaches the handler
				// unchanged.
				Log.d("tag", "result="+t);
				msg.what = Result_Ok;
				Bundle b = new Bundle();
				b.putCharSequence("result", t);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		});
	}
}
