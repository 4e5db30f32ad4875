/*
 * Fetches article "6" from the server as soon as the screen is created and shows its HTML in a
 * WebView. The back button closes the screen. The request runs on BaseDatePostThread, whose
 * code-200 reply reaches setDate through mHandler. When the nested status has succeed equal to
 * "1", the page is loaded from data.html; otherwise the server's error_desc is toasted.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class ServiceListActivity extends Activity implements View.OnClickListener{
	WebView wView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_list);
		InItObj();
		// The fetch starts only after InItObj has bound wView, because setDate writes into it.
		getDate();//获取网页
	}
	public void InItObj(){
		ImageButton backBtn = (ImageButton) findViewById(R.id.ib_back);
		backBtn.setOnClickListener(this);
		wView = (WebView) findViewById(R.id.webView1);
	}
	/**
	 * 获取网页数据 
	 */
	public void getDate(){
		String sendUrl = "http://api.server.example/app/?url=/article";
		AjaxParams sendParams = new AjaxParams();
		// The article to show is chosen by this fixed article_id value.
		sendParams.put("article_id", "6");
		LoadDialogDao dial = new LoadDialogDao(ServiceListActivity.this, "正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(ServiceListActivity.this, mHandler, dial, sendParams, 200, 201);
		sendThread.thread(sendUrl);
	}
	public void setDate(String result) throws JSONException{
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
			
			String dateStr = JsonDealTool.getOnedata(result, "data");
			String str = JsonDealTool.getOnedata(dateStr, "html");
			// The HTML comes as a string from the html field of the data object, not from a URL,
			// so no base URL is given.
			wView.loadDataWithBaseURL(null,str, "text/html", "utf-8",null);//加载网页
			wView.getSettings().setJavaScriptEnabled(true);//有JS效果
			wView.setWebChromeClient(new WebChromeClient());
			
		}else{
			Toast.makeText(ServiceListActivity.this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Only code 200 is handled; code 201 falls to the default branch and is ignored.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result;
			switch (msg.what) {
			case 200:
				result = msg.getData().getString("result");
				try {
					setDate(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;

		default:
			break;
		}
		
	}
}
