/*
 * Shows the signed-in user's delivery orders in two tabs, pending and delivered, each fetched from
 * its own server endpoint. onCreate sizes the tab indicator to half the screen and builds the tab
 * strip, and onStart requests the list for the current tab each time the screen becomes visible.
 * Tapping a tab moves the indicator, sets tagStr and local, and fetches again. The POST runs
 * through BaseDatePostThread, whose result comes back through mHandler to setDate, which rebuilds
 * the list adapter. tagStr picks the endpoint and is handed to the adapter, while local picks the
 * tag extra sent when a row opens LookMySendDanActivity.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.adapters.MySongDanListAdapter;
import com.welsavia.xiaomaapp.beans.MySongDanBean;
import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.newss.MyUser;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;
import com.welsavia.xiaomaapp.tools.TextChangeColor;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MySongDanActivity extends Activity implements OnClickListener,
		OnItemClickListener {
	XiaoMaApplication xmApp;	
	
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;
	private ImageView mImageView;

	private int mScreenWidth;
	private int item_width;
	
	/**
	 * Label TextViews in tab order, so TextChangeColor can recolor the one at the selected index.
	 */
	List<TextView> textList=new ArrayList<TextView>();
	
	String[] kinds={"待送单","已送单"};
	
	/**
	 * Marker for the current tab; getDate compares it with the first-tab value to choose the
	 * endpoint.
	 */
	String tagStr="待送";
	
	ListView lView;
	MySongDanListAdapter noAdapter;		
	/**
	 * Backing list shared with noAdapter; it is cleared before each load so rows from the last
	 * load do not linger.
	 */
	List<MySongDanBean> noList=new ArrayList<MySongDanBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_song_dan);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
		mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content);
		mImageView = (ImageView) findViewById(R.id.img1);
		// The indicator is half the screen wide, rounded: on a 1080-pixel-wide screen item_width
		// is 540, so the second tab's offset is 540.
		item_width = (int) ((mScreenWidth / 2.0) + 0.5);
		mImageView.getLayoutParams().width = item_width;
		
		xmApp=(XiaoMaApplication) getApplication();
		
		initNav();
		
		InItObj();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Fetching here rather than in onCreate reloads the current tab whenever the user comes
		// back, for example after viewing an order.
		getDate();
	}

	public void InItObj(){
		ImageButton backBtn=(ImageButton) findViewById(R.id.ib_back);
		backBtn.setOnClickListener(this);
		
		lView=(ListView) findViewById(R.id.sdlist);
		lView.setOnItemClickListener(this);
		
		noAdapter=new MySongDanListAdapter(this, noList,tagStr);
		lView.setAdapter(noAdapter);
	}	
	
	public void getDate(){
		String sendUrl;
		// Any tagStr other than the first-tab value selects the delivered-orders endpoint.
		if(tagStr.equals("待送"))
			sendUrl="https://www.delivery-service.example/app/?url=/user/supporder/usermegraborder";
		else
			sendUrl="https://www.delivery-service.example/app/?url=/user/supporder/usermegraborderys";
		
		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(this, "uid"));
			one.put("sid", MyUser.getShare(this, "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Wraps the credentials as {"session":{"uid":...,"sid":...}}, sent as the single form
		// field "json".
		String sessionStr="{\"session\":"+one.toString()+"}";
		
    	AjaxParams sendParams=new AjaxParams();
    	sendParams.put("json", sessionStr);
    	
    	LoadDialogDao dial=new LoadDialogDao(this, "正在进行中...");
    	// 200 is the message code mHandler acts on; dial is passed to the thread along with the
    	// request.
    	ThreadInterfaceObj sendThread=new BaseDatePostThread(this, mHandler, dial, sendParams, 200, 201);
    	sendThread.thread(sendUrl);
	}
	
	public void setDate(String result) throws JSONException{
		// Clearing and notifying first empties the visible list before parsing, so if the server
		// reports failure the list stays empty and only the error toast appears.
		noList.clear();;
		noAdapter.notifyDataSetChanged();
		String stateStr=JsonDealTool.getOnedata(result, "status");
		// A response counts as successful only when status.succeed is the string "1"; otherwise
		// status.error_desc is shown in a toast.
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
			String dataStr=JsonDealTool.getOnedata(result, "data");
			String[] dateArray=JsonDealTool.getArray(dataStr);
			for(int i=0;i<dateArray.length;i++){
				String str=dateArray[i];
				MySongDanBean info=JsonDealTool.json2Bean(str, MySongDanBean.class);
				noList.add(info);
			}		
			// A new adapter is built so it carries the current tagStr together with the refilled
			// list.
			noAdapter=new MySongDanListAdapter(this, noList,tagStr);
			lView.setAdapter(noAdapter);
		}
		else
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();	
}

    public void initNav(){
		for (int i = 0; i < kinds.length; i++) {			
			RelativeLayout layout = new RelativeLayout(this);
			TextView view = new TextView(this);
			view.setTextColor(Color.BLACK);
			view.setTextSize(14f);
			view.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			view.setText(kinds[i]);
			if(i==0)
				view.setTextColor(getResources().getColor(R.color.themeblue));
			
			textList.add(view);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(view, params);
			// Each tab cell is half the screen wide and 70 pixels high; its index is stored as the
			// tag that DhListener reads.
			mLinearLayout.addView(layout, (int) (mScreenWidth / 2 + 0.5f), 70);
			layout.setOnClickListener(new DhListener());
			layout.setTag(i);
			
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			this.finish();
			break;

		default:
			break;
		}
	}
	/**
	 * start is the x offset where the indicator currently rests; local is the selected tab index,
	 * which onItemClick also reads.
	 */
	int start = 0;
	int local=0;
	public class DhListener implements OnClickListener {
		@Override
		public void onClick(View v) {

			local = (Integer)v.getTag();
			// Slides from the last resting offset to this tab's offset, e.g. from 0 to 540 when
			// the second tab is tapped on a 1080-pixel screen; start is then updated so the next
			// slide begins there.
			Animation mAnimation = new TranslateAnimation(start, item_width
					* local, 0, 0);
			mAnimation.setFillAfter(true);// True:图片停在动画结束位置
			mAnimation.setDuration(100);
			mImageView.startAnimation(mAnimation);
			start = item_width * local;
						
			TextChangeColor.changeTextBlueColor(textList, local, MySongDanActivity.this);
			
			// Emptying the list at once hides the previous tab's rows while the new request runs.
			noList.clear();
			noAdapter.notifyDataSetChanged();
			
			if(local==0)
				tagStr="待送";
			else if(local==1)
				tagStr="已送";
				
			getDate();
			
		}
	}
	
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
           // Only what 200 is handled; any other code, including the 201 given to the thread, does
           // nothing here.
           switch (msg.what) {			
			case 200:	
				Bundle bundle = msg.getData();
				String result=bundle.getString("result");	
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MySongDanBean info=(MySongDanBean) parent.getItemAtPosition(position);
		
		Intent i=new Intent(this, LookMySendDanActivity.class);
		i.putExtra("orderid", info.getOrder_id());
		// The detail screen is told which tab the order came from: "dsd" for the first tab, "ysd"
		// otherwise.
		if(local==0)
			i.putExtra("tag", "dsd");
		else
			i.putExtra("tag", "ysd");
		startActivity(i);
	}
}
