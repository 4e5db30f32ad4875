/*
 * Changes the password. The user types the old password and then the new one twice, and the input
 * is checked before anything is sent. The request carries the mobile number from the application's
 * cached user info, with the old and new passwords as plain form fields. setDate closes the screen
 * on success or shows the server's error text.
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
import com.welsavia.xiaomaapp.newss.SaveStateData;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/***
 * 更改密码
 */
public class ChangePdActivity extends Activity implements View.OnClickListener {
	XiaoMaApplication xmApp;
	/**
	 * pd holds the old password; repd and repdTwo hold the new password and its confirmation.
	 */
	EditText pd, repd, repdTwo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pd);
		xmApp = (XiaoMaApplication) getApplication();
		InItObj();
	}

	public void InItObj() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.ib_back);
		backBtn.setOnClickListener(this);

		pd = (EditText) findViewById(R.id.pd);
		repd = (EditText) findViewById(R.id.relpd);
		repdTwo = (EditText) findViewById(R.id.relpdtwo);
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
			String pdText = pd.getText().toString().trim();
			String repdText = repd.getText().toString().trim();
			String repdTwoText = repdTwo.getText().toString().trim();
			// Checks run in this order and stop at the first failure: empty field, mismatched new
			// passwords, fewer than 6 characters, then SaveStateData.isLetterDigit.
			if (pdText.equals("") || repdText.equals("") || repdTwoText.equals("")) {
				Toast.makeText(this, "不允许为空", Toast.LENGTH_SHORT).show();
			} else if (!repdText.equals(repdTwoText)) {
				Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();
			} else if (repdText.length() < 6) {
				Toast.makeText(this, "密码不能小于6位!", Toast.LENGTH_SHORT).show();
			} else if (!SaveStateData.isLetterDigit(repdText)) {
				Toast.makeText(this, "密码必须包含字母和数字!", Toast.LENGTH_SHORT).show();
			} else {

				// 发送
				String url = "https://www.campus-orders.example/app/?url=/user/resetpassword";
				// Unlike the other screens, no JSON body or uid/sid session is sent; the user is
				// identified by mobile_phone.
				AjaxParams sendParams = new AjaxParams();
				sendParams.put("mobile_phone", xmApp.getuMsgInfo().getMobile_phone());
				sendParams.put("jiu_password", pdText);
				sendParams.put("new_password", repdText);
				LoadDialogDao dial = new LoadDialogDao(this, "正在进行中...");
				ThreadInterfaceObj sendThread = new BaseDatePostThread(this, mHandler, dial, sendParams, 200, 201);
				sendThread.thread(url);

			}
			break;

		default:
			break;
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only what == 200 is handled; other message codes are ignored.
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
			}
		};
	};

	public void setDate(String result) throws JSONException {
		String stateStr = JsonDealTool.getOnedata(result, "status");
		// A succeed value of "1" in the status object means the change was accepted.
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			Toast.makeText(this, "操作成功！", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}

}
