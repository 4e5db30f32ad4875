/*
 * Edits the user's name. The current name arrives in the "name" intent extra and fills the text
 * field. Saving posts the trimmed name with the stored uid and sid. On a successful reply, setDate
 * writes the new name into the application's cached user info before closing, so other screens
 * read the updated value.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/***
 * 更改姓名
 */
public class ChangeNameActivity extends Activity implements View.OnClickListener {

	XiaoMaApplication xmApp;
	String nameStr;
	EditText nameEd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_name);
		xmApp = (XiaoMaApplication) getApplication();
		nameStr = getIntent().getStringExtra("name");
		InItObj();
	}

	public void InItObj() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.ib_back);
		backBtn.setOnClickListener(this);
		nameEd = (EditText) findViewById(R.id.nameed);
		nameEd.setText(nameStr);
		TextView saveBtn = (TextView) findViewById(R.id.save);
		saveBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.save:
			// Blank or space-only names are refused before any request is made.
			if (nameEd.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
			} else {
				// 发送
				String sendUrl = "https://www.campus-orders.example/app/?url=/user/userinfo/updataname";
				JSONObject one = new JSONObject();
				try {
					one.put("uid", MyUser.getShare(this, "uid"));
					one.put("sid", MyUser.getShare(this, "sid"));
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				// JSONObject.quote adds the quotes and escapes the name, so input a"b is sent as
				// "a\"b" and the body stays valid JSON.
				String sessionStr = "{\"session\":" + one.toString() + ",\"username\":"
						+ JSONObject.quote(nameEd.getText().toString().trim()) + "}";
				AjaxParams sendParams = new AjaxParams();
				sendParams.put("json", sessionStr);
				LoadDialogDao dial = new LoadDialogDao(this, "正在进行中...");
				// mHandler acts only on message code 200, reading the reply from the "result"
				// entry.
				ThreadInterfaceObj sendThread = new BaseDatePostThread(this, mHandler, dial, sendParams, 200, 201);
				sendThread.thread(sendUrl);
			}
			break;
		default:
			break;
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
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
		};
	};

	/**
	 * The reply's "status" object carries "succeed". Any value other than "1" leaves the screen
	 * open and shows "error_desc".
	 */
	public void setDate(String result) throws JSONException {
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			// Reads the text field again rather than the response, so the cache holds exactly the
			// trimmed text that was sent.
			xmApp.getuMsgInfo().setName(nameEd.getText().toString().trim());
			finish();
		} else {
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}

}
