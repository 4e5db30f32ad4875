/*
 * Sends a POST to a URL with no params and reports to a Handler, optionally showing a dialog.
 * Unlike the other dialog classes, a null dial is allowed: every show and hide is guarded, so a
 * null dial simply means no dialog. The Message's what is Result_Fail on failure, or Result_Ok on
 * success with the response text under key result.
 */
package com.welsavia.xiaomaapp.threads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.singleclass.ObjFinalHttp;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 获取服务器资源,POST,显示对话框
 *
 */
public class BaseDateThread implements ThreadInterfaceObj {
    Context context;
    Handler mHandler;
    int Result_Ok;
    int Result_Fail;
    LoadDialogDao dial;
    Message msg;

    public BaseDateThread(Context context, Handler mHandler, LoadDialogDao dial,
                          int Result_Ok, int Result_Fail) {
        this.context = context;
        this.mHandler = mHandler;
        this.Result_Ok = Result_Ok;
        this.Result_Fail = Result_Fail;
        this.dial = dial;
        msg = new Message();
    }

    @Override
    public void thread(String url) {
        FinalHttp fHttp = ObjFinalHttp.getFinalHttp();
        fHttp.configTimeout(3000);
        // This overload posts with no body params, so all request data must be carried in the URL
        // itself.
        fHttp.post(url, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                msg.what = Result_Fail;
                // The null check lets callers pass no dialog; the failure is still reported
                // through the handler either way.
                if (dial != null) {
                    dial.hide();
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Shown only when a dialog was given; onFailure and onSuccess check for null the
                // same way before hiding it.
                if (dial != null) {
                    dial.show();
                }
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                if (dial != null) {
                    dial.hide();
                }
                msg.what = Result_Ok;
                // A fresh Bundle replaces any earlier data on the reused Message, so result always
                // holds this response.
                Bundle b = new Bundle();
                b.putCharSequence("result", t);
                msg.setData(b);
                mHandler.sendMessage(msg);
            }
        });
    }
}
