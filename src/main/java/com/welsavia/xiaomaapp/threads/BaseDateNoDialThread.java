/*
 * Fetches a URL by GET, with no params and no dialog, and reports to a Handler. On failure the
 * Message's what is Result_Fail. On success it is Result_Ok with the response text under key
 * result. The url is stored on the instance before the request starts.
 */
package com.welsavia.xiaomaapp.threads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.singleclass.ObjFinalHttp;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 获取服务器资源,GET,不显示对话框
 *
 */
public class BaseDateNoDialThread implements ThreadInterfaceObj {
    Context context;
    Handler mHandler;
    int Result_Ok;
    int Result_Fail;
    Message msg;
    String url;

    public BaseDateNoDialThread(Context context, Handler mHandler,
                                int Result_Ok, int Result_Fail) {
        this.context = context;
        this.mHandler = mHandler;
        this.Result_Ok = Result_Ok;
        this.Result_Fail = Result_Fail;
        msg = new Message();
    }

    @Override
    public void thread(String url) {
        this.url = url;
        FinalHttp fHttp = ObjFinalHttp.getFinalHttp();
        // The 3000 timeout goes onto the singleton client, so later requests through it keep this
        // value until it is set again.
        fHttp.configTimeout(3000);
        fHttp.get(url, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Only what is set here; the Message gets no bundle, so a handler reading result
                // on Result_Fail finds nothing.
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
                msg.what = Result_Ok;
                Bundle b = new Bundle();
                b.putCharSequence("result", t);
                msg.setData(b);
                mHandler.sendMessage(msg);
            }
        });
    }
}
