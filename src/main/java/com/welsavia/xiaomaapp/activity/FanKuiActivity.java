package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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

/**
 * 意见反馈
 */
public class FanKuiActivity extends Activity implements View.OnClickListener {
	EditText content;
	TextView contentLimit;
	int nextNum = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fan_kui);
		InItObj();
	}

	public void InItObj() {
		ImageButton back = (ImageButton) findViewById(R.id.ib_back);
		back.setOnClickListener(this);
		contentLimit = (TextView) findViewById(R.id.limittext);
		content = (EditText) findViewById(R.id.content);
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > nextNum) {
					s.delete(nextNum, s.length());
					contentLimit.setText("0");
				} else {
					contentLimit.setText(nextNum - s.length() + "");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		TextView sendBtn = (TextView) findViewById(R.id.sendbtn);
		sendBtn.setOnClickListener(this);
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				try {
					setDate(msg.getData().getString("result"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	public void setDate(String result) throws JSONException {
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			Toast.makeText(this, "反馈成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.sendbtn:
			String contentStr = content.getText().toString().trim();
			if (contentStr.equals("")) {
				Toast.makeText(this, "提点意见吧", Toast.LENGTH_SHORT).show();
				break;
			}
			String sendUrl = "https://www.shop.example/app/?url=/user/feedback";
			JSONObject one = new JSONObject();
			try {
				one.put("uid", MyUser.getShare(this, "uid"));
				one.put("sid", MyUser.getShare(this, "sid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String sessionStr = "{\"session\":" + one.toString() + ",\"content\":" + JSONObject.quote(contentStr) + "}";
			AjaxParams sendParams = new AjaxParams();
			sendParams.put("json", sessionStr);
			LoadDialogDao dial = new LoadDialogDao(this, "正在进行中...");
			ThreadInterfaceObj sendThread = new BaseDatePostThread(this, mHandler, dial, sendParams, 200, 201);
			sendThread.thread(sendUrl);
			break;
		}
	}
}
