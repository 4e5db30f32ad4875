/*
 * Requests payment for one order and shows the returned payment page in a WebView. onCreate reads
 * the order id from the "id" extra and starts the POST at once; the response reaches setDate
 * through mHandler. On success setDate loads the data.pay_online markup into wView, and otherwise
 * shows status.error_desc in a toast. setDate relies on wView having been assigned in onCreate.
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
import com.welsavia.xiaomaapp.newss.MyUser;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity {
	XiaoMaApplication xmApp;
	
	String id;
	
	WebView wView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		
		xmApp=(XiaoMaApplication) getApplication();
		
		// If the intent has no "id" extra this is null, and the request then carries the text
		// "null" as order_id.
		id=getIntent().getStringExtra("id");
		
		getDate();
		
		ImageButton back=(ImageButton) findViewById(R.id.ib_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PayActivity.this.finish();
			}
		});
		
		wView=(WebView) findViewById(R.id.webView1);
	}
	
	public void getDate(){
		String sendUrl="https://www.delivery-service.example/app/?url=/order/pay";
		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(this, "uid"));
			one.put("sid", MyUser.getShare(this, "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Builds {"session":{"uid":...,"sid":...},"order_id":"<id>"} by string concatenation and
		// sends it as the form field "json".
		String sessionStr="{\"session\":"+one.toString()+",\"order_id\":\""+id+"\"}";
		
    	AjaxParams sendParams=new AjaxParams();
    	sendParams.put("json", sessionStr);
    	
    	LoadDialogDao dial=new LoadDialogDao(this, "正在进行中...");
    	ThreadInterfaceObj sendThread=new BaseDatePostThread(this, mHandler, dial, sendParams, 200, 201);
    	sendThread.thread(sendUrl);
	}
	
	public void setDate(String result) throws JSONException{
		String stateStr=JsonDealTool.getOnedata(result, "status");
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
			String dataStr=JsonDealTool.getOnedata(result, "data");
			String urlStr=JsonDealTool.getOnedata(dataStr, "pay_online");
			
			// pay_online is treated as HTML content to render, not as a URL to navigate to; the
			// base URL and history URL are both null.
			wView.loadDataWithBaseURL(null, urlStr, "text/html","utf-8", null);
	        // JavaScript is switched on and a WebChromeClient installed for the loaded payment
	        // page.
	        wView.getSettings().setJavaScriptEnabled(true);	           
	        wView.setWebChromeClient(new WebChromeClient());
		}
		else
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		
	}
	
	
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
           // Only code 200 is handled; the response text comes from the "result" bundle key, and
           // other codes are ignored.
           switch (msg.what) {			
			case 200:	
				Bundle bundle = msg.getData();
				String result = bundle.getString("result");	
				try {
					setDate(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;	
			}
        }
    };
}
