/*
 * Lets the user pick a sex from a three-item spinner and post it to the server. onCreate reads the
 * current value from the "sex" intent extra, and InItObj preselects the matching row. The save
 * button sends the chosen value on a background post, and its reply comes back through mHandler to
 * setDate.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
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

public class ChangeSexActivity extends Activity implements View.OnClickListener{
	
	ArrayAdapter adapter;
	Spinner spinner;
	/**
	 * The array index is the value sent: position 0, 1 or 2 becomes sexTag "0", "1" or "2".
	 */
	String[] sexType = { "保密", "男", "女"};
	
	/**
	 * Holds the code sent on save; it starts as the intent extra and is overwritten by every
	 * spinner selection.
	 */
	String sexTag;
	
	XiaoMaApplication xmApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_sex);
		xmApp=(XiaoMaApplication) getApplication();
		sexTag=getIntent().getStringExtra("sex");
		InItObj();
	}
	
	public void InItObj() {
		ImageButton backBtn=(ImageButton)findViewById(R.id.ib_back);
		backBtn.setOnClickListener(this);
		//性别选框
		spinner=(Spinner)findViewById(R.id.spn_sexype);
		adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,sexType);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Only "0", "1" and "2" move the selection; any other extra leaves the spinner on its
		// default row.
		if (sexTag.equals("0")) {
			spinner.setSelection(0);
		} else if (sexTag.equals("1")) {
			spinner.setSelection(1);
		} else if (sexTag.equals("2")) {
			spinner.setSelection(2);
		}
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				((TextView)arg1).setTextSize(15.0f);
				// The position is stored as its decimal string, e.g. picking 女 at index 2 gives
				// "2".
				sexTag=arg2+"";
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		//保存
		TextView saveBtn=(TextView)findViewById(R.id.save);
		saveBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ib_back:
			this.finish();
			break;
		case R.id.save:
			String sendUrl="https://www.shop.example/app/?url=/user/userinfo/updatasex";
			JSONObject one=new JSONObject();
			try {
				one.put("uid", MyUser.getShare(this, "uid"));
				one.put("sid", MyUser.getShare(this, "sid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Built by string concatenation, e.g. sexTag "1" gives
			// {"session":{"uid":...,"sid":...},"sex":"1"}; the whole string goes out as the single
			// "json" form field.
			String sessionStr="{\"session\":"+one.toString()+",\"sex\":\""+sexTag+"\"}";
			AjaxParams sendParams=new AjaxParams();
			sendParams.put("json", sessionStr);
			LoadDialogDao dial=new LoadDialogDao(this, "正在进行中...");
			ThreadInterfaceObj sendThread=new BaseDatePostThread(this,mHandler,dial,sendParams,200,201);
			sendThread.thread(sendUrl);
			break;
		default:
			break;
		}
	}
	
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only code 200 is acted on; the reply text is read from the "result" key of the
			// message data.
			switch (msg.what) {
			case 200:
				String result = msg.getData().getString("result");
				try {
					setDate(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads status.succeed from the reply: "1" copies sexTag into the application's user info and
	 * closes the screen, anything else shows status.error_desc as a toast.
	 */
	public void setDate(String result) throws JSONException {
		String stateStr=JsonDealTool.getOnedata(result, "status");
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			xmApp.getuMsgInfo().setSex(sexTag);
			this.finish();
		}else{
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
}
