/*
 * Posts params to a URL with a loading dialog and reports to a Handler. The dialog is shown when
 * the request starts and hidden in both outcome callbacks before the Message is sent. The
 * Message's what is Result_Fail on failure, or Result_Ok on success with the response under key
 * result.
 */
package com.welsavia.xiaomaapp.threads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.singleclass.ObjFinalHttp;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 获取服务器资源,POST,显示对话框,返回字符串
 *
 */
public class BaseDatePostThread implements ThreadInterfaceObj {
	Context context;
	Handler mHandler;
	int Result_Ok;
	int Result_Fail;
	LoadDialogDao dial;
	AjaxParams params;
	Message msg;

	public BaseDatePostThread(Context context, Handler mHandler,
			LoadDialogDao dial, AjaxParams params, int Result_Ok,
			int Result_Fail) {
		this.context = context;
		this.mHandler = mHandler;
		this.Result_Ok = Result_Ok;
		this.Result_Fail = Result_Fail;
		// dial is used without a null check in every callback, so a null dial throws as soon as
		// the request starts.
		this.dial = dial;
		this.params = params;
		msg = new Message();
	}

	public void thread(String url) {
		Log.d("tag", "url=" + url);
		FinalHttp fHttp = ObjFinalHttp.getFinalHttp();
		fHttp.configTimeout(3000);
		fHttp.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Hiding comes before the message is queued, so the dialog is closed by the time
				// the handler sees the failure.
				dial.hide();
				msg.what = Result_Fail;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onStart() {
				super.onStart();
				dial.show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dial.hide();
				msg.what = Result_Ok;
				Bundle b = new Bundle();
				b.putCharSequence("result", t);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		});
	}
}
