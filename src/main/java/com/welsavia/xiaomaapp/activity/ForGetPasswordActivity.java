/*
 * Password-reset screen: the user enters a phone number, a code and a new password twice, and the
 * screen checks them locally before posting them to the reset endpoint. A separate button requests
 * a code for the phone number and then locks itself for 30 seconds, while the runable counts down
 * once per second on mHandler. Both network calls report back through mHandler with message codes,
 * 200 for the code request and 300 for the reset. setDate finishes the activity when the server
 * reports success. ButtonIsUse and startTime are the state shared between the click handler and
 * the countdown.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.newss.SaveStateData;
import com.welsavia.xiaomaapp.threads.BaseDateNoDialPostThread;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class ForGetPasswordActivity extends Activity implements View.OnClickListener{
	EditText phoneNum,codeNum,pWord,reWord;
	Button takeNum;
	/**
	 * False while a countdown runs, so extra taps on the code button send no second request; only
	 * the countdown's last tick sets it back to true.
	 */
	boolean ButtonIsUse = true;
	/**
	 * Seconds left on the code button; each tick subtracts one, and the last tick restores it to
	 * 30 for the next request.
	 */
	int startTime = 30;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_get_password);
		InItObj();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending countdown tick so the runable does not touch the button after the
		// activity is gone.
		mHandler.removeCallbacks(runable);
	}

	public void InItObj(){
		ImageButton backBtn = (ImageButton) findViewById(R.id.ib_back);
		backBtn.setOnClickListener(this);
		phoneNum = (EditText) findViewById(R.id.phonenum);
		codeNum = (EditText) findViewById(R.id.codenum);
		pWord = (EditText) findViewById(R.id.password);
		reWord = (EditText) findViewById(R.id.repword);
		takeNum = (Button) findViewById(R.id.takecode);
		TextView regBtn =  (TextView) findViewById(R.id.logintextbtn);
		regBtn.setOnClickListener(this);
		takeNum.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.logintextbtn:
			String phoneString = phoneNum.getText().toString().trim();
			String codeString = codeNum.getText().toString().trim();
			String pWordString = pWord.getText().toString().trim();
			String reWordString = reWord.getText().toString().trim();
			// Inputs are trimmed first, so a field holding only spaces counts as empty. Checks
			// stop at the first failure in this order: all filled, both passwords equal, length at
			// least 6, then letters plus digits. So a 5-character pair that differs reports the
			// mismatch, not the length.
			if (phoneString.equals("") || codeString.equals("") ||pWordString.equals("") ||reWordString.equals("")) {
				Toast.makeText(ForGetPasswordActivity.this, "信息输入不完全", Toast.LENGTH_SHORT).show();
			}else if (!pWordString.equals(reWordString)) {
				Toast.makeText(ForGetPasswordActivity.this, "密码输入不一致", Toast.LENGTH_SHORT).show();
			}else if (pWordString.length()<6) {
				Toast.makeText(ForGetPasswordActivity.this, "密码不能小于6位!", Toast.LENGTH_SHORT).show();
			}else {
				if (!SaveStateData.isLetterDigit(pWordString)) {
					Toast.makeText(ForGetPasswordActivity.this, "密码必须包含字母和数字!", Toast.LENGTH_SHORT).show();
				}else {
					//点击登录出现等待弹出框
					String sendUrl = "https://www.shop-api.example/app/?url=/user/resetpassword";
					AjaxParams sendParams = new AjaxParams();
					sendParams.put("mobile_phone", phoneString);
					sendParams.put("code", codeString);
					sendParams.put("new_password", pWordString);
					LoadDialogDao dial = new LoadDialogDao(ForGetPasswordActivity.this, "正在进行中...");
					// The thread shows the loading dialog while posting; mHandler acts only on
					// code 300 and passes the response text to setDate.
					ThreadInterfaceObj sendThread = new BaseDatePostThread(ForGetPasswordActivity.this, mHandler, dial, sendParams, 300, 301);
					sendThread.thread(sendUrl);
				}
			}
			break;
		case R.id.takecode:
			String phoneStr = phoneNum.getText().toString().trim();
			// Only emptiness and a length of 11 are checked here, so any 11 characters pass.
			if (phoneStr.equals("")) {
				Toast.makeText(ForGetPasswordActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			}else if (phoneStr.length()!=11) {
				Toast.makeText(ForGetPasswordActivity.this, "格式不正确", Toast.LENGTH_SHORT).show();
			}else {
				if (ButtonIsUse) {
					ButtonIsUse = false;
					// The button is disabled and shows "30" before the request goes out, and the
					// first tick is scheduled one second later, so the countdown runs whether or
					// not the request succeeds.
					takeNum.setClickable(false);
					takeNum.setBackgroundResource(R.drawable.transparent);
					takeNum.setTextColor(Color.BLACK);
					takeNum.setText(""+startTime);
					mHandler.postDelayed(runable, 1000);
					String codeUrl = "http://www.shop-api.example/app/?url=/user/resetpasswordphone";
					AjaxParams params = new AjaxParams();
					params.put("mobile_phone", phoneStr);
					// The code request shows no loading dialog; code 201 makes mHandler show a
					// send-failure toast.
					ThreadInterfaceObj conThread = new BaseDateNoDialPostThread(ForGetPasswordActivity.this, mHandler, params, 200,201);
					conThread.thread(codeUrl);
				}
			}
			break;

		default:
			break;
		}
	}

	//30秒倒计时
	Runnable runable = new Runnable() {
		@Override
		public void run() {
			// Trace: starting at 30, the first tick shows 29 and the thirtieth shows 0. The button
			// is then re-enabled and no further tick is posted, ending the chain about 30 seconds
			// after the tap.
			startTime--;
			takeNum.setText(""+startTime);
			if (startTime<=0) {
				takeNum.setText("获取");
				takeNum.setClickable(true);
				takeNum.setBackgroundResource(R.drawable.ok_select);
				takeNum.setTextColor(Color.WHITE);
				ButtonIsUse = true;
				startTime = 30;
			}else {
				mHandler.postDelayed(this, 1000);
			}
		}
	};
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				// The worker thread puts the raw response in the message Bundle under "result". A
				// succeed value of "1" inside status means success; otherwise the server's
				// error_desc is shown.
				String result = msg.getData().getString("result");
				try {
					String statusStr = JsonDealTool.getOnedata(result, "status");
					String succesStr = JsonDealTool.getOnedata(statusStr, "succeed");
					if (succesStr.equals("1")) {
						Toast.makeText(ForGetPasswordActivity.this, "获取成功", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(ForGetPasswordActivity.this, JsonDealTool.getOnedata(statusStr, "error_desc"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed response is only logged, so the user sees no message.
					e.printStackTrace();
				}
				break;
			case 201:
				Toast.makeText(ForGetPasswordActivity.this, "信息发送失败", Toast.LENGTH_SHORT).show();
				break;
			case 300:
				try {
					setDate(msg.getData().getString("result"));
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
	 * Same status check as the code reply, but success also closes the screen with finish(); parse
	 * errors propagate to the case 300 handler.
	 */
	public void setDate(String result) throws JSONException{
		String stateStr = JsonDealTool.getOnedata(result, "status");
		String succeedStr = JsonDealTool.getOnedata(stateStr, "succeed");
		if (succeedStr.equals("1")) {
			Toast.makeText(ForGetPasswordActivity.this, "密码修改成功。", Toast.LENGTH_SHORT).show();
			finish();
		}else {
			Toast.makeText(ForGetPasswordActivity.this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 手机号验证
	 * 
	 * @param mobiles
	 * @return 验证通过返回true
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// Null or empty input returns false before matching; for example "13812345678" matches,
		// while "12012345678" fails on its second digit.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
}
