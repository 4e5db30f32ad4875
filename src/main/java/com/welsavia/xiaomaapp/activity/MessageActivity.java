/*
 * Lists the signed-in user's messages and opens one in MsgContentActivity when it is tapped. Each
 * onStart either sends the user to LoginActivity, when the application holds no user info, or
 * posts the stored session to the message endpoint. mHandler hands the what-200 reply to setDate,
 * which rebuilds msgList and sets a fresh MessageAdapter. Because the fetch runs on every start,
 * coming back from a message reloads the list.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.adapters.MessageAdapter;
import com.welsavia.xiaomaapp.beans.MessageBean;
import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.newss.MyUser;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends Activity implements View.OnClickListener {
	ListView lView;
	XiaoMaApplication xmApp;
	/**
	 * Shared with the current MessageAdapter; setDate clears it and refills it.
	 */
	List<MessageBean> msgList=new ArrayList<MessageBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		xmApp=(XiaoMaApplication) getApplication();
		InItObj();
		
	}
	
	/**
	 * Bound to the main thread at construction; handles only what 200, whose reply text is under
	 * "result".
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
		lView=(ListView) findViewById(R.id.listView1);
		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The adapter item is passed whole as a Serializable extra under "cInfo", the key
				// MsgContentActivity reads.
				MessageBean info=(MessageBean) arg0.getItemAtPosition(arg2);
				Intent i=new Intent();
				i.setClass(MessageActivity.this, MsgContentActivity.class);
				Bundle b=new Bundle();
				b.putSerializable("cInfo", info);
				i.putExtras(b);
				startActivity(i);
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Placed in onStart rather than onCreate, so the check and the reload repeat each time the
		// screen returns to the foreground, including after login.
		if(xmApp.getuMsgInfo()==null){
			Intent intent=new Intent(MessageActivity.this, LoginActivity.class);
			startActivity(intent);
		}else{
			getDate();
		}
	}
	//获取消息列表
	public void getDate(){
		String sendUrl="https://www.backend.example/app/?url=/user/userinfo/xinxituisong";
		
		JSONObject one=new JSONObject();
		try {
			one.put("uid", MyUser.getShare(this, "uid"));
			one.put("sid", MyUser.getShare(this, "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only the session is sent, e.g. {"session":{"uid":…,"sid":…}}.
		String sessionStr="{\"session\":"+one.toString()+"}";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		
		LoadDialogDao dial=new LoadDialogDao(this, "正在进行中...");
		ThreadInterfaceObj sendThread=new BaseDatePostThread(this, mHandler, dial, sendParams, 200, 201);
		sendThread.thread(sendUrl);
	}
	//解析获取的消息列表
	public void setDate(String result) throws JSONException{
		msgList.clear();
		// Notifying the old adapter right after clearing keeps it in step with the emptied list
		// before a new adapter replaces it; on failure the list stays empty.
		if (lView.getAdapter() != null) ((MessageAdapter) lView.getAdapter()).notifyDataSetChanged();
		String stateStr=JsonDealTool.getOnedata(result, "status");
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
			String dateStr=JsonDealTool.getOnedata(result, "data");
			// Here data is itself the array, and each element maps to one MessageBean.
			String[] array=JsonDealTool.getArray(dateStr);
			for(String str:array){
				MessageBean msginfo=JsonDealTool.json2Bean(str, MessageBean.class);
				msgList.add(msginfo);
			}
			MessageAdapter mesAdapter=new MessageAdapter(this, msgList);
			lView.setAdapter(mesAdapter);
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
