/*
 * Searches the current school's products by keyword, lists the results, and opens a product's
 * detail page when its row is tapped. A search needs non-empty text and a signed-in user;
 * otherwise it shows a toast or opens login. getDate posts a filter plus a fixed pagination, and
 * the reply arrives on mHandler as code 200. setDate turns each item into an SCProductListBean,
 * copying the image links out of the nested img object, then installs a new SCRightAdapter.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.adapters.SCRightAdapter;
import com.welsavia.xiaomaapp.beans.SCProductListBean;
import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

//搜索商品界面
public class SearchActivity extends Activity implements View.OnClickListener ,AdapterView.OnItemClickListener{
	EditText content;
	ListView lView;
	XiaoMaApplication xmApp;
	/**
	 * Filled by setDate and handed to the adapter; onItemClick reads rows back through the
	 * adapter, not from this list.
	 */
	List<SCProductListBean> productList = new ArrayList<SCProductListBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		xmApp = (XiaoMaApplication) getApplication();
		InItObj();
	}

	public void InItObj()
	{
		ImageButton backBtn = (ImageButton) this.findViewById(R.id.ib_back);
		backBtn.setOnClickListener(this);
		lView = (ListView) findViewById(R.id.lview);
		lView.setOnItemClickListener(this);
		content = (EditText) findViewById(R.id.content);
		ImageView searchBtn = (ImageView) findViewById(R.id.searchbtn);
		searchBtn.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.searchbtn:
			String contStr = content.getText().toString().trim();
			if(contStr.equals(""))
			{
				Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Login is checked only when a search is made, not when the screen opens. After
				// logging in, the user must tap search again.
				if(xmApp.getuMsgInfo()==null)
		        {
		        	Intent in = new Intent(this,LoginActivity.class);
		    		startActivity(in);
		        }
		        else
		        {
		        	getDate(contStr);
		        }
			}
			
			break;

		default:
			break;
		}
	}

	public void getDate(String keywords)
	{
		String sendUrl = "http://www.campusmall.example/app/?url=/search";
		
		// Body example for the keyword "pen":
		// {"filter":{"keywords":"pen","suppliers_id":…},"pagination":{"page":"1","count":"100"}}.
		// Page and count are fixed at 1 and 100, and no other page is ever requested.
		JSONObject one = new JSONObject();
		JSONObject two = new JSONObject();
		try {
			one.put("keywords", keywords);
			one.put("suppliers_id", xmApp.getSchoolId());
			two.put("page", "1");
			two.put("count", "100");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("keywords", "keywords="+keywords);
		Log.d("keywords", "suppliers_id="+xmApp.getSchoolId());
		String sessionStr = "{\"filter\":"+one.toString()+",\"pagination\":" +two.toString()+"}";


		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);

		LoadDialogDao dial = new LoadDialogDao(this,"正在进行中...");

		ThreadInterfaceObj sendThread = new BaseDatePostThread(this, mHandler, dial, sendParams, 200, 201);
		sendThread.thread(sendUrl);
	}

	public void setDate(String result) throws JSONException
	{
		// Old results are cleared and the existing adapter notified before parsing; a failed
		// status then only toasts error_desc.
		productList.clear();
		if (lView.getAdapter() != null) ((SCRightAdapter) lView.getAdapter()).notifyDataSetChanged();
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1"))
		{
			String[] dateArray = JsonDealTool.getArray(JsonDealTool.getOnedata(result, "data"));
			for(int i=0;i<dateArray.length;i++)
			{
				String str = dateArray[i];
				SCProductListBean info = JsonDealTool.json2Bean(str, SCProductListBean.class);
				// The image links sit in a nested object, e.g.
				// {"img":{"thumb":…,"url":…,"small":…}}, so they are read separately and set on
				// the bean after json2Bean.
				String imgStr = JsonDealTool.getOnedata(str, "img");
				info.setThumb(JsonDealTool.getOnedata(imgStr, "thumb"));
				info.setUrl(JsonDealTool.getOnedata(imgStr, "url"));
				info.setSmall(JsonDealTool.getOnedata(imgStr, "small"));
				productList.add(info);
			}
			SCRightAdapter scRightAdapter = new SCRightAdapter(this, productList);
			lView.setAdapter(scRightAdapter);
		}
		else
		{
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Created on the main thread, so setDate may update the list directly; only code 200 is
	 * handled.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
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
		}
	};

	@Override
	public void onItemClick(AdapterView<?> adapter, View itemView, int pos, long id) {
		// The cast relies on SCRightAdapter returning an SCProductListBean from getItem. The
		// product's goods_id is passed to ProductContentActivity under the key "prod_id".
		SCProductListBean info = (SCProductListBean) adapter.getItemAtPosition(pos);
		String prodId = info.getGoods_id();
		Intent pIntent = new Intent(SearchActivity.this, ProductContentActivity.class);
		pIntent.putExtra("prod_id", prodId);
		startActivity(pIntent);

	}
}
