/*
 * Registers a new account in two steps: the user asks for an SMS code, then submits phone, code,
 * name and password. Asking for a code starts a 30-second countdown on the button, driven by
 * runable re-posting itself on mHandler. A successful signup starts a chain of posts, each begun
 * from the previous reply: signup (300) stores the session and user info, then the hongbao request
 * (400), then the jifen request (600). Only after that last reply succeeds does the app open the
 * home page.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.beans.UserMsgInfo;
import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.newss.MyUser;
import com.welsavia.xiaomaapp.newss.SaveStateData;
import com.welsavia.xiaomaapp.threads.BaseDateNoDialPostThread;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

//注册页面
public class RegistActivity extends Activity implements View.OnClickListener{
	
	EditText phoneNum;
	EditText codeNum;
	EditText name;
	EditText pWord;
	EditText reWord;
	Button takeNum;
	CheckBox checkBtn;
	XiaoMaApplication xMApp;
	
	//是否开启获取验证码的按钮
	boolean ButtonIsUse = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		xMApp = (XiaoMaApplication) getApplication();
		InItObj();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a pending countdown tick so runable stops re-posting itself and updating takeNum
		// after the activity is gone.
		mHandler.removeCallbacks(runable);
	}
	
	public void InItObj() {

		ImageButton backBtn = (ImageButton) this.findViewById(R.id.ib_back);
		backBtn.setOnClickListener(this);
		phoneNum = (EditText) findViewById(R.id.phonenum);
		codeNum = (EditText) findViewById(R.id.codenum);
		name = (EditText) findViewById(R.id.name);
		pWord = (EditText) findViewById(R.id.password);
		reWord = (EditText) findViewById(R.id.repword);
		takeNum = (Button) findViewById(R.id.takecode);
		TextView regBtn = (TextView) findViewById(R.id.logintextbtn);
		regBtn.setOnClickListener(this);
		takeNum.setOnClickListener(this);
		checkBtn = (CheckBox) findViewById(R.id.checkBox1);
		TextView serviceBtn = (TextView) findViewById(R.id.textView2);
		serviceBtn.setOnClickListener(this);
	}
	
	//验证码发送成功后，控制Button
	int startTime = 30;
	/**
	 * Bound to the main thread's looper, so every case can show toasts and update views. Codes 200
	 * and 201 belong to the code request; 300, 400 and 600 are the success codes of the signup,
	 * hongbao and jifen posts.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String statusStr;
			switch (msg.what) {
			case 200:
				//获取验证码成功
				String result = msg.getData().getString("result");
				try {
					statusStr = JsonDealTool.getOnedata(result, "status");
					// A succeed value of "1" means the SMS was sent; any other value shows the
					// server's error_desc. The countdown keeps running either way.
					if(JsonDealTool.getOnedata(statusStr, "succeed").equals("1"))
					{
						Toast.makeText(RegistActivity.this, "获取成功", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(RegistActivity.this, JsonDealTool.getOnedata(statusStr, "error_desc"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 201:
				//获取验证码失败
				Toast.makeText(RegistActivity.this, "信息发送失败", Toast.LENGTH_SHORT).show();
				break;
			case 300:
				//提交注册
				String setResult = msg.getData().getString("result");
				try {
					setDate(setResult);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 400:
				//获取注册红包
				String hbResult = msg.getData().getString("result");
				try {
					setHbDate(hbResult);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case 600:
				//积分
				String jifenResult = msg.getData().getString("result");
				try {
					jifenGet(jifenResult);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	Runnable runable = new Runnable()
	{

		@Override
		public void run() {
			// Each tick decrements first, so from 30 the button shows 29, 28 and so on. After 30
			// ticks, about 30 seconds, it reaches 0, restores the button and resets startTime for
			// the next request.
			startTime--;
			takeNum.setText(startTime+"");
			if(startTime <= 0)
			{
				takeNum.setText("获取");

				takeNum.setClickable(true);
				takeNum.setBackgroundResource(R.drawable.ok_select);
				takeNum.setTextColor(Color.WHITE);
				ButtonIsUse = true;
				startTime = 30;
			}
			else
			{
				// Re-posting one second later continues the countdown; the zero branch posts
				// nothing, which ends it.
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.takecode:
			String phoneStr = phoneNum.getText().toString().trim();
			// Only emptiness and an exact length of 11 are checked here. For example, a 10-digit
			// input gets the format toast and sends no request.
			if(phoneStr.equals(""))
			{
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			}
			else if(phoneStr.length() != 11)
			{
				Toast.makeText(this, "格式不正确", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Guards against a second request during the countdown. The button is disabled and
				// shows 30 until the first tick fires one second later.
				if(ButtonIsUse)
				{
					ButtonIsUse = false;
					takeNum.setClickable(false);
					takeNum.setBackgroundResource(R.drawable.transparent);
					takeNum.setTextColor(Color.BLACK);
					takeNum.setText(startTime+"");
					mHandler.postDelayed(runable, 1000);
					
					String codeUrl = "http://www.campusmall.example/app/?url=/user/userphone";
					AjaxParams params = new AjaxParams();
					Log.d("uuu", "mobile_phone="+phoneStr);
					params.put("mobile_phone", phoneStr);
					
					ThreadInterfaceObj conThread = new BaseDateNoDialPostThread(this,mHandler,params,200,201);
					conThread.thread(codeUrl);
				}
			}
			
			break;
			
		case R.id.logintextbtn:
			String phoneString = phoneNum.getText().toString().trim();
			String codeString = codeNum.getText().toString().trim();
			String nameString = name.getText().toString().trim();
			String pWordString = pWord.getText().toString().trim();
			String reWordString = reWord.getText().toString().trim();
			
			// The checks run in this order and stop at the first failure: all fields filled,
			// passwords equal, agreement ticked, name at most 6 characters, password at least 6
			// characters, then SaveStateData.isLetterDigit.
			if(phoneString.equals("")||codeString.equals("")||nameString.equals("")||pWordString.equals("")||reWordString.equals(""))
			{
				Toast.makeText(this, "信息输入不完全", Toast.LENGTH_SHORT).show();
			}
			else if(!pWordString.equals(reWordString))
			{
				Toast.makeText(this, "密码输入不一致", Toast.LENGTH_SHORT).show();
			}
			else if(!checkBtn.isChecked())
			{
				Toast.makeText(this, "请同意注册协议", Toast.LENGTH_SHORT).show();
			}
			else if(nameString.length()>6)
			{
				Toast.makeText(this, "请控制在6个字符内", Toast.LENGTH_SHORT).show();
			}
			else if(pWordString.length() < 6)
	        {
	          Toast.makeText(this, "密码不能小于6位!",
	              Toast.LENGTH_SHORT).show();
	          return;
	        }
	        else if(!SaveStateData.isLetterDigit(pWordString))
	        {
	          Toast.makeText(this, "密码必须包含字母和数字!",
	              Toast.LENGTH_SHORT).show();
	          return;
	        }
			else
			{
				String sendUrl = "https://www.campusmall.example/app/?url=/user/signup";
				
				AjaxParams sendParams = new AjaxParams();
				sendParams.put("mobile_phone", phoneString);
				sendParams.put("code", codeString);
				sendParams.put("name", nameString);
				sendParams.put("password", pWordString);
				sendParams.put("field", "{SIGNUP_FIELD_VALUE}");

				// The name is saved to shared preferences before the request is sent, so it is
				// kept even if signup then fails.
				MyUser.setShare(RegistActivity.this, "name", nameString);
				LoadDialogDao dial = new LoadDialogDao(this,"正在进行中...");

				// The progress dialog is passed to the thread; the reply comes back as code 300
				// and is handled by setDate.
				ThreadInterfaceObj sendThread = new BaseDatePostThread(this, mHandler, dial, sendParams, 300, 301);
				sendThread.thread(sendUrl);
			}
			
			break;
		case R.id.textView2:
			Intent i = new Intent(this, ServiceListActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}
	
	//获取注册后返回数据处理
	public void setDate(String result) throws JSONException
	{
		// On success the user bean is built from data.user. The sid and uid from data.session then
		// overwrite its values and are also saved to shared preferences, and the order counts are
		// copied from user.order_num.
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1"))
		{
		    String dataStr = JsonDealTool.getOnedata(result, "data");
		    String sessionStr = JsonDealTool.getOnedata(dataStr, "session");
		    String userStr = JsonDealTool.getOnedata(dataStr, "user");
		    
		    UserMsgInfo msgInfo = JsonDealTool.json2Bean(userStr, UserMsgInfo.class);
		    
		    Log.d("tag", "uid---------: " +msgInfo.getUid());
		    String orderStr = JsonDealTool.getOnedata(userStr, "order_num");
		    msgInfo.setSid(JsonDealTool.getOnedata(sessionStr, "sid"));
		    msgInfo.setUid(JsonDealTool.getOnedata(sessionStr, "uid"));
		    // These shares must be written before getHongBao runs, because both it and jifen read
		    // uid and sid back from MyUser, not from msgInfo.
		    MyUser.setShare(this, "sid", JsonDealTool.getOnedata(sessionStr, "sid"));
		    MyUser.setShare(this, "uid", JsonDealTool.getOnedata(sessionStr, "uid"));
		    msgInfo.setAwait_pay(JsonDealTool.getOnedata(orderStr, "await_pay"));
		    msgInfo.setAwait_ship(JsonDealTool.getOnedata(orderStr, "await_ship"));
		    msgInfo.setShipped(JsonDealTool.getOnedata(orderStr, "shipped"));
		    msgInfo.setFinished(JsonDealTool.getOnedata(orderStr, "finished"));

			// From here the application treats the user as signed in, which screens such as the
			// search and QiangDan pages check through getuMsgInfo.
			xMApp.setuMsgInfo(msgInfo);

            //获取注册红包
			getHongBao();
		}
		else
		{
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	//正则表达式验证手机号
	public static boolean isMobileNO(String mobiles) {
	     String telRegex = "[1][358]\\d{9}";//"[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
	     if (TextUtils.isEmpty(mobiles)) return false;
	     else return mobiles.matches(telRegex);
	}
	
	//获取注册红包
	public void getHongBao()
	{
		// Posts only the session, {"session":{"uid":…,"sid":…}}, and expects code 400 on success.
		// The next step, jifen, starts only from a successful reply.
		String sendUrl = "https://www.campusmall.example/app/?url=/user/hongbao";

		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(RegistActivity.this, "uid"));
			one.put("sid", MyUser.getShare(RegistActivity.this, "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String sessionStr = "{\"session\":"+one.toString()+"}";

		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);

		LoadDialogDao dial = new LoadDialogDao(this,"正在进行中...");
		
		ThreadInterfaceObj sendThread = new BaseDatePostThread(this, mHandler, dial, sendParams, 400, 401);
		sendThread.thread(sendUrl);
	}
	
	public void setHbDate(String result) throws JSONException
	{
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1"))
		{
			Toast.makeText(this, "已获得注册红包一个！", Toast.LENGTH_SHORT).show();

            //获取注册积分
			jifen();
		}
		else
		{
			// If this step or a later one fails, the account data is already stored, but the
			// screen stays on the form showing the error toast.
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void jifen( ) {
		// Last request of the signup chain; its body adds jife_id to the same session object that
		// getHongBao sends.
		String url = "https://www.campusmall.example/app/?url=/jifen";
		
		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(RegistActivity.this, "uid"));
			one.put("sid", MyUser.getShare(RegistActivity.this, "sid"));
		} catch (JSONException e) {

			e.printStackTrace();
		}
		String sessionStr = "{\"session\":"+one.toString()+",\"jife_id\":\"1\"}"; //1为注册积分
		

		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		
		LoadDialogDao dial = new LoadDialogDao(this,"正在进行中...");
		
		ThreadInterfaceObj sendThread = new BaseDatePostThread(this, mHandler, dial, sendParams, 600, 601);
		sendThread.thread(url);
	}
	
	private void jifenGet(String result) throws JSONException
	{
		// A successful jifen reply is the point at which registration is reported complete. This
		// activity is finished, so pressing back from the home page does not return to the form.
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1"))
		{
			Toast.makeText(this, "注册成功!", Toast.LENGTH_SHORT).show();

			Intent i = new Intent(this, HomePageActivity.class);
			startActivity(i);
			finish();
		}
		else
		{
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}

}
