/*
 * Displays one message passed in as the "cInfo" extra: the title and time go in text views and the
 * HTML body goes in a WebView. When the message's isyuedyu flag is "0", onCreate also posts the
 * message's bonus_id with the stored session to mark it read, and setDate toasts the outcome.
 * InItObj must run after cInfo is read, since it fills the views from it.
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
import android.widget.TextView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.beans.MessageBean;
import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.newss.MyUser;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgContentActivity extends Activity implements View.OnClickListener {
	/**
	 * Set in onCreate from the intent; it must be present, because InItObj and getDate dereference
	 * it.
	 */
	MessageBean cInfo;
	XiaoMaApplication xmApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_content);
		xmApp=(XiaoMaApplication) getApplication();
		cInfo=(MessageBean) getIntent().getSerializableExtra("cInfo");
		InItObj();
		// Only a "0" flag triggers the mark-read request; any other value is shown without a
		// server call.
		if(cInfo.getIsyuedyu().equals("0")){
			getDate();
		}
	}
	
	/**
	 * Handles only what 200, the mark-read reply, on the main thread.
	 */
	Handler mHandler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result;
			switch(msg.what){
			case 200:
				result=msg.getData().getString("result");
				try {
					setDate(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		
	};
	
	public void InItObj(){
		ImageButton backBtn=(ImageButton) findViewById(R.id.ib_back);
		backBtn.setOnClickListener(this);
		TextView title=(TextView) findViewById(R.id.title);
		TextView time=(TextView) findViewById(R.id.time);
		WebView wView=(WebView) findViewById(R.id.webView1);
		title.setText(cInfo.getTitle());
		time.setText(cInfo.getUsed_time());
		// A null base URL loads the content as a standalone page, decoded as UTF-8 HTML.
		wView.loadDataWithBaseURL (null, cInfo.getContent(), "text/html", "utf-8", null);
		
		wView.getSettings().setJavaScriptEnabled(true); 
		
		wView.setWebChromeClient(new WebChromeClient());
	}
	
	//将消息标记为已读
	public void getDate(){
		String sendUrl="https://www.backend.example/app/?url=/user/userinfo/upxinxituisong";
		
		JSONObject one=new JSONObject();
		try {
			one.put("uid", MyUser.getShare(this, "uid"));
			one.put("sid", MyUser.getShare(this, "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// bonus_id identifies the message, e.g. {"session":{…},"bonus_id":"7"}.
		String sessionStr="{\"session\":"+one.toString()+",\"bonus_id\":\""+cInfo.getBonus_id()+"\"}";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		
		LoadDialogDao dial=new LoadDialogDao(this, "正在进行中...");
		ThreadInterfaceObj sendThread=new BaseDatePostThread(this, mHandler, dial, sendParams, 200, 201);
		sendThread.thread(sendUrl);
	}
	//解析标记已读请求的返回结果
	public void setDate(String result) throws JSONException{
		String stateStr=JsonDealTool.getOnedata(result, "status");
		// Either way the content stays on screen; only the toast differs.
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
			Toast.makeText(this, "欢迎阅读", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.ib_back:
			finish();
			break;
		}
	}
}
