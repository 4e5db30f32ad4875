/*
 * Lets the user write a comment for the item whose id arrives in the launching intent's "id"
 * extra, capped at 60 characters, and posts it with the uid and sid session read through MyUser. A
 * success status triggers a second request for points, and only when that one also succeeds does
 * the screen toast and close. Both requests run through BaseDatePostThread and report back to the
 * shared mHandler. The handler routes by message code: 200 goes to setDate and 600 goes to
 * jifenGet, so the steps run send, setDate, jifen, jifenGet.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.newss.MyUser;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPlActivity extends Activity implements View.OnClickListener{
	ImageButton back;
	EditText content;
	TextView contentLimit;
	RelativeLayout rel_fankui;
	/**
	 * Both the hard character limit and the base for the remaining-count label shown in
	 * contentLimit.
	 */
	int nextNum = 60;
	String act_id;
	XiaoMaApplication xmApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_pl);
		xmApp = (XiaoMaApplication) getApplication();
		// Read once here and later sent as the id_value field of the comment request.
		act_id = getIntent().getStringExtra("id");
		init();
	}
	public void init(){
		back = (ImageButton) findViewById(R.id.ib_back);
		back.setOnClickListener(this);
		content = (EditText) findViewById(R.id.content);
		content.addTextChangedListener(new contentLimitTextWatcher());
		contentLimit = (TextView) findViewById(R.id.limittext);
		Button sendBtn = (Button) findViewById(R.id.sendbtn);
		sendBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.sendbtn:
			// Trimming makes whitespace-only input count as empty, which gets a toast and sends no
			// request.
			String contentStr = content.getText().toString().trim();
			if(contentStr.equals("")){
				Toast.makeText(SendPlActivity.this, "提点意见吧", Toast.LENGTH_SHORT).show();
				break;
			}
			
			String sendUrl = "https://api.server.example/app/?url=/articleupcomment";
			JSONObject one = new JSONObject();
			try {
				// A JSONException here is only printed, so the request still goes out with
				// whatever session keys were added.
				one.put("uid", MyUser.getShare(SendPlActivity.this, "uid"));
				one.put("sid", MyUser.getShare(SendPlActivity.this, "sid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The body is built by concatenation, so the id and the content go through
			// JSONObject.quote, which escapes quotes and control characters; for example, a "b
			// becomes "a\"b" and the JSON stays valid.
			String sessionStr = "{\"session\":"+one.toString()+",\"id_value\":"+JSONObject.quote(String.valueOf(act_id))+",\"content\":"+JSONObject.quote(contentStr)+"}";
			AjaxParams sendParams = new AjaxParams();
			sendParams.put("json", sessionStr);
			LoadDialogDao dial = new LoadDialogDao(SendPlActivity.this, "正在进行中...");
			// 200 is the code mHandler routes to setDate; the loading dialog is handed to the
			// thread along with the parameters.
			ThreadInterfaceObj sendThread = new BaseDatePostThread(SendPlActivity.this, mHandler, dial, sendParams, 200, 201);
			sendThread.thread(sendUrl);
			
			
			break;

		default:
			break;
		}
		
	}
	public class contentLimitTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			// Worked example: pasting 65 characters deletes indexes 60 to 64 and shows 0, while 42
			// characters shows 60-42 = 18. The delete fires this watcher again, and that pass
			// takes the else branch with length 60 and also shows 0.
			if(s.length() > nextNum){
				s.delete(nextNum, s.length());
				contentLimit.setText("0");
			}else{
				contentLimit.setText(nextNum-s.length()+"");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}
		
	}
	
	/**
	 * Only codes 200 and 600 are acted on; the second codes given to the threads (201, 601) reach
	 * the default branch and do nothing here.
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

			case 600://积分返回 
				try {
					jifenGet(msg.getData().getString("result"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * The status object is nested in the response; a "succeed" value of "1" chains straight into
	 * the points request, and anything else shows the server's error_desc.
	 */
	public void setDate(String result) throws JSONException{
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
			jifen();//加积分
		}else{
			Toast.makeText(SendPlActivity.this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void jifen() {//加积分
		String url = "https://api.server.example/app/?url=/jifen";
		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(SendPlActivity.this, "uid"));
			one.put("sid", MyUser.getShare(SendPlActivity.this, "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The fixed jife_id value goes with the same session object as the comment request.
		String sessionStr = "{\"session\":"+one.toString()+",\"jife_id\":\"4\"}";
		Log.d("tag", "       ----     "+sessionStr);
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		LoadDialogDao dial = new LoadDialogDao(SendPlActivity.this, "正在进行中...");
		// Code 600 brings the reply back through mHandler to jifenGet.
		ThreadInterfaceObj sendThread = new BaseDatePostThread(SendPlActivity.this, mHandler, dial, sendParams, 600, 601);
		sendThread.thread(url);
	}

		
		/**
		 * Only this method closes the screen after sending; if the points request fails, the
		 * screen stays open with the server's error_desc.
		 */
		private void jifenGet(String result) throws JSONException {
			String stateStr = JsonDealTool.getOnedata(result, "status");
			if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
				Toast.makeText(SendPlActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(SendPlActivity.this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
			}
		}
}
