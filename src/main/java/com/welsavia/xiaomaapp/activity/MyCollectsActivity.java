/*
 * Shows the signed-in user's saved items in two tabs, goods and articles, which share one
 * ListView. onCreate reads the screen width, sizes the sliding indicator to half of it, builds the
 * tab headers and requests the goods list. Tapping a tab slides the indicator, recolours the
 * labels and posts a request. Replies reach mHandler with code 200 for goods or 300 for articles,
 * which fill list or Xtlist and install a matching adapter. Item clicks check the installed
 * adapter's type to pick the list and the detail screen to open.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.adapters.MyCollectAdapter;
import com.welsavia.xiaomaapp.adapters.MyCollectXtAdapter;
import com.welsavia.xiaomaapp.beans.MyCollecBean;
import com.welsavia.xiaomaapp.beans.MyCollectXtBean;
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

/**
 * 我的收藏
 * 
 */
public class MyCollectsActivity extends Activity  implements OnClickListener{
	private ViewPager vPager;
	private List<View> viewList=new ArrayList<View>();
	ListView lView;
	List<TextView> textList=new ArrayList<TextView>();
	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * Screen width in pixels, read once in onCreate; the tab cell width and the indicator width
	 * both come from it.
	 */
	private int mScreenWidth;

	private ImageView mImageView;
	private LinearLayout mLinearLayout;
	/**
	 * Half the screen width, rounded to the nearest pixel, and also the distance the indicator
	 * moves per tab index.
	 */
	private int item_width;
	XiaoMaApplication xmApp;
	/**
	 * Tab labels; a label's array index becomes its cell's tag, and index 0 loads goods while any
	 * other index loads articles.
	 */
	String[] kinds=new String[]{"商品","发现"};

	/**
	 * Backs the goods adapter, as Xtlist backs the article adapter; a ListView position indexes
	 * straight into whichever list matches the installed adapter.
	 */
	List<MyCollecBean> list=new ArrayList<MyCollecBean>();
	List<MyCollectXtBean> Xtlist=new ArrayList<MyCollectXtBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collects);
		xmApp = (XiaoMaApplication) getApplication();

		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		mScreenWidth = dm.widthPixels;
		
		mHorizontalScrollView = (HorizontalScrollView) this
				.findViewById(R.id.hsv_view);
		mLinearLayout = (LinearLayout) this.findViewById(R.id.hsv_content);
		mImageView = (ImageView) this.findViewById(R.id.img1);

		// E.g. a width of 1080 gives 540.0 + 0.5 = 540.5, cast down to 540; a width of 1081 gives
		// 541.
		item_width = (int) ((mScreenWidth/2.0)+0.5); 
		mImageView.getLayoutParams().width = item_width;
		// initNav needs mLinearLayout and mScreenWidth, which are set above. The reply to getData
		// needs lView, which InItObj sets, so these calls run in this order.
		InItObj();
		initNav();
		getData();
	}
	
	public void  InItObj(){
		ImageButton backBtn=(ImageButton)findViewById(R.id.ib_back);
		backBtn.setOnClickListener(this);
    	lView=(ListView)findViewById(R.id.listView1);
    	lView.setOnItemClickListener(new OnItemClickListener() {
    		

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter type shows which list the positions refer to, because setDate and
				// setXtDate each install their own adapter.
				if(lView.getAdapter() instanceof MyCollectAdapter){
					Intent pIntent=new Intent(MyCollectsActivity.this,ProductContentActivity.class);
					String prod_id=list.get(position).getGoods_id();
					pIntent.putExtra("prod_id", prod_id);
					startActivity(pIntent);
				}
				else{
					Intent i = new Intent(MyCollectsActivity.this,
							FindContentInfoActivity.class);
					String act_id= Xtlist.get(position).getArticle_id();
					i.putExtra("act_id", act_id);
					startActivity(i);
				}
			}
		});
    }
  
  // 初始化顶部滚动
	public void initNav() {
		// Each label gets a RelativeLayout cell half the screen wide and 70 px tall, with the text
		// centred. The first label starts blue to match the goods list loaded on entry.
		for (int i = 0; i < kinds.length; i++) {
			RelativeLayout layout = new RelativeLayout(this);
			TextView view = new TextView(this);
			view.setTextColor(Color.BLACK);
			view.setTextSize(14);
			view.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			view.setText(kinds[i]);
			if (i == 0) {
				view.setTextColor(getResources().getColor(R.color.themeblue));
			}
			textList.add(view);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(view, params);
			mLinearLayout.addView(layout, (int) (mScreenWidth / 2 + 0.5f), 70);
			layout.setOnClickListener(new DhListener());
			// DhListener reads this tag as the tab index.
			layout.setTag(i);
		}
	}

	/**
	 * Requests goods page 1 with up to 2000 entries, using uid and sid from stored user data and
	 * the app's school id as suppliers_id. The reply is posted to mHandler under code 200 or 201.
	 */
	public void getData() {

		
		// 发送请求，获得商品收藏列表
		String sendUrl = "https://www.app-backend.example/app/?url=/user/collect/list";
		JSONObject one = null;
		JSONObject two = null;
		one = new JSONObject();
		two = new JSONObject();
		try {

			one.put("uid", MyUser.getShare(MyCollectsActivity.this, "uid"));
			one.put("sid", MyUser.getShare(MyCollectsActivity.this, "sid"));
			two.put("page", "1");
			two.put("count", "2000");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The body is assembled by string concatenation; the two objects are embedded through
		// toString and the school id is wrapped in quotes.
		String sessionStr = "{\"session\":" + one.toString()
				+ ",\"suppliers_id\":\"" + xmApp.getSchoolId()
				+ "\",\"pagination\":" + two.toString() + "}";

		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);

		LoadDialogDao dial = new LoadDialogDao(MyCollectsActivity.this,"正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(MyCollectsActivity.this, mHandler, dial, sendParams, 200, 201);
		sendThread.thread(sendUrl);
	}
	// 处理请求结果
		Handler mHandler = new Handler() {
			// Shared by both requests: code 200 carries the goods reply and 300 the articles
			// reply. Any other code, such as 201 or 301, falls to default and is dropped.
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
				case 300: 
					String resultxt = msg.getData().getString("result");
					resultxt.replace("null", " ");
					try {
						setXtDate(resultxt);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;


				default:
					break;
				}
			};
		};
		public void setDate(String result) throws JSONException{
			// Clearing first and notifying the current adapter empties the goods view before
			// parsing, so a failed reply leaves it empty rather than showing old rows.
			list.clear();
			if (lView.getAdapter() != null) ((BaseAdapter) lView.getAdapter()).notifyDataSetChanged();
			String stateStr=JsonDealTool.getOnedata(result, "status") ;
			// Success is status.succeed equal to "1"; otherwise status.error_desc is shown as a
			// toast.
			if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
				String dateStr=JsonDealTool.getOnedata(result, "data");
				String[] array=JsonDealTool.getArray(dateStr);
				for (int i = 0; i < array.length; i++) {
					String str=array[i];

					MyCollecBean info=JsonDealTool.json2Bean(str, MyCollecBean.class);
					// thumb, url and small are read from each entry's nested img object and set on
					// the bean explicitly.
					String imgStr=JsonDealTool.getOnedata(str, "img");
					info.setThumb(JsonDealTool.getOnedata(imgStr, "thumb"));
					info.setUrl(JsonDealTool.getOnedata(imgStr, "url"));
					info.setSmall(JsonDealTool.getOnedata(imgStr, "small"));
					list.add(info);

				}
				// A new adapter is built on every successful reply and replaces whichever adapter
				// was installed, which also switches the branch taken in the item click handler.
				MyCollectAdapter collectAdapter=new MyCollectAdapter(this, list,xmApp);
				lView.setAdapter(collectAdapter);
			}
			else{
				Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
			}
		}
		/**
		 * Sends only the session, with no pagination or supplier, and uses codes 300 and 301.
		 */
		public void getXtData() {

			
			// 发送请求，获得发现收藏列表
			String sendUrl = "https://www.app-backend.example/app/?url=/user/faxian/list";
			JSONObject one = null;
			
			one = new JSONObject();
			try {

				one.put("uid", MyUser.getShare(MyCollectsActivity.this, "uid"));
				one.put("sid", MyUser.getShare(MyCollectsActivity.this, "sid"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String sessionStr = "{\"session\":" + one.toString() + "}";

			AjaxParams sendParams = new AjaxParams();
			sendParams.put("json", sessionStr);

			LoadDialogDao dial = new LoadDialogDao(MyCollectsActivity.this,"正在进行中...");
			ThreadInterfaceObj sendThread = new BaseDatePostThread(MyCollectsActivity.this, mHandler, dial, sendParams, 300, 301);
			sendThread.thread(sendUrl);
		}

		/**
		 * Same flow as setDate, but it fills Xtlist with article beans and has no image fields to
		 * copy.
		 */
		public void setXtDate(String result) throws JSONException{
			Xtlist.clear();
			if (lView.getAdapter() != null) ((BaseAdapter) lView.getAdapter()).notifyDataSetChanged();
			String stateStr=JsonDealTool.getOnedata(result, "status") ;
			if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
				String dateStr=JsonDealTool.getOnedata(result, "data");
				String[] array=JsonDealTool.getArray(dateStr);
				for (int i = 0; i < array.length; i++) {
					String str=array[i];
					Log.d("uuu", "str==="+str);

					MyCollectXtBean info=JsonDealTool.json2Bean(str, MyCollectXtBean.class);
					Xtlist.add(info);

				}
				MyCollectXtAdapter myXtAdapter=new MyCollectXtAdapter(this, Xtlist,xmApp);
				lView.setAdapter(myXtAdapter);
			}
			else{
				Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
			}
		}
		//点击事件监听器
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.ib_back:
				finish();
				break;
			}
		}
		/**
		 * start is the indicator's current x offset in pixels, where the next slide begins; local
		 * is the last tapped tab index.
		 */
		int start = 0;
		int local;

		public class DhListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				local = (Integer) v.getTag();
				// E.g. with item_width 540, going from tab 0 to tab 1 slides from 0 to 540 and
				// sets start to 540; going back slides from 540 to 0. setFillAfter keeps the image
				// at its end position after the slide.
				Animation mAnimation = new TranslateAnimation(start,
						item_width * local, 0, 0);
				mAnimation.setFillAfter(true);
				 mAnimation.setDuration(100);
				mImageView.startAnimation(mAnimation);
				start = item_width * local;
				TextChangeColor.changeTextBlueColor(textList, local, MyCollectsActivity.this);
				// Every tap reloads from the server, including a tap on the tab already selected.
				if(local==0){
					getData();
				}
				else{
					getXtData();
				}

			}
		}
}
