/*
 * Shows the user's coupons in three tabs, unused, used and expired, each backed by its own list
 * and server path. The tag field holds the path of the selected tab: DhListener sets it, getDate
 * appends it to the request URL, and setDate reads it again to choose which list to clear, fill
 * and attach to the ListView. Only the first tab is loaded in onCreate; the others load when
 * tapped, and each response arrives through mHandler before setDate parses it. InItObj runs before
 * any response is handled because setLayout needs lView.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.adapters.YHQListAdapter;
import com.welsavia.xiaomaapp.beans.YHQBean;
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

public class MyYouHuiQuanActivity extends Activity implements OnClickListener {
	XiaoMaApplication xmApp;

	/**
	 * Path of the selected tab; it starts at the first tab's path and is one of the three paths
	 * setDate checks.
	 */
	String tag = "/user/userinfo/renvelope";

	List<TextView> textList = new ArrayList<TextView>();

	String[] kinds = { "未使用", "已使用", "已过期" };

	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;
	private ImageView mImageView;
	private int mScreenWidth;
	private int item_width;

	ListView lView;
	YHQListAdapter yhqAdapter;

	/**
	 * One list per tab, in tab order; setDate only touches the one matching tag.
	 */
	List<YHQBean> wsyList = new ArrayList<YHQBean>();
	List<YHQBean> ysyList = new ArrayList<YHQBean>();
	List<YHQBean> ygqList = new ArrayList<YHQBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_you_hui_quan);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
		mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content);
		mImageView = (ImageView) findViewById(R.id.img1);
		// The indicator is a third of the screen wide, rounded: a 1080-pixel screen gives 360, so
		// the tab offsets are 0, 360 and 720.
		item_width = (int) ((mScreenWidth / 3.0) + 0.5);
		mImageView.getLayoutParams().width = item_width;

		xmApp = (XiaoMaApplication) getApplication();

		InItObj();
		
		initNav();

		try {
			// getDate declares JSONException from building the session object, so the call is
			// wrapped here and in DhListener.
			getDate(tag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void InItObj() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.ib_back);
		backBtn.setOnClickListener(this);

		lView = (ListView) findViewById(R.id.yhqlist);
		// The ListView starts on the first tab's list, which stays empty until the first response
		// arrives.
		yhqAdapter = new YHQListAdapter(MyYouHuiQuanActivity.this, wsyList);
		lView.setAdapter(yhqAdapter);
	}

	public void initNav() {
		for (int i = 0; i < kinds.length; i++) {
			RelativeLayout layout = new RelativeLayout(this);
			TextView view = new TextView(this);
			view.setTextColor(Color.BLACK);
			view.setTextSize(14f);
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			view.setText(kinds[i]);
			if (i == 0)
				view.setTextColor(getResources().getColor(R.color.themeblue));

			textList.add(view);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(view, params);
			// Each tab cell is a third of the screen wide and 70 pixels high; setTag stores its
			// index for DhListener.
			mLinearLayout.addView(layout, (int) (mScreenWidth / 3 + 0.5f), 70);
			layout.setOnClickListener(new DhListener());
			layout.setTag(i);

		}
	}

	public void getDate(String tag) throws JSONException {
		// The tab path goes after the url= query parameter, e.g. "/user/userinfo/senvelope" for
		// the second tab.
		String sendUrl = "https://www.delivery-service.example/app/?url=" + tag;
		Log.d("pos", "---sendUrl=" + sendUrl);

		JSONObject one = new JSONObject();
		one.put("uid", MyUser.getShare(this, "uid"));
		one.put("sid", MyUser.getShare(this, "sid"));
		String oneStr = one.toString();

		// Sends the credentials as {"session":{"uid":...,"sid":...}} in the form field "json".
		String allStr = "{\"session\":" + oneStr + "}";

		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", allStr);

		LoadDialogDao dial = new LoadDialogDao(this, "正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(this, mHandler,
				dial, sendParams, 200, 201);
		sendThread.thread(sendUrl);
	}

	public void setDate(String result) throws JSONException {
		// The matching list is cleared and attached first, so the screen shows an empty list while
		// parsing and stays empty if the server reports failure.
		if (tag.equals("/user/userinfo/renvelope")) {
			wsyList.clear();
			setLayout(wsyList);
		} else if (tag.equals("/user/userinfo/senvelope")) {
			ysyList.clear();
			setLayout(ysyList);
		} else if (tag.equals("/user/userinfo/genvelope")) {
			ygqList.clear();
			setLayout(ygqList);
		}

		String stateStr = JsonDealTool.getOnedata(result, "status");
		// Success means status.succeed equals "1"; each element of data becomes a YHQBean added to
		// the list for the current tag, and on failure status.error_desc is toasted.
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			String dataStr = JsonDealTool.getOnedata(result, "data");
			String[] dateArray = JsonDealTool.getArray(dataStr);
			for (int i = 0; i < dateArray.length; i++) {
				String str = dateArray[i];
				YHQBean info = JsonDealTool.json2Bean(str, YHQBean.class);
				if (tag.equals("/user/userinfo/renvelope"))
					wsyList.add(info);
				else if (tag.equals("/user/userinfo/senvelope"))
					ysyList.add(info);
				else if (tag.equals("/user/userinfo/genvelope"))
					ygqList.add(info);
			}

			// The filled list is shown by attaching a fresh adapter rather than notifying the old
			// one.
			if (tag.equals("/user/userinfo/renvelope")) {
				setLayout(wsyList);
			} else if (tag.equals("/user/userinfo/senvelope")) {
				setLayout(ysyList);
			} else if (tag.equals("/user/userinfo/genvelope")) {
				setLayout(ygqList);
			}
		} else
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"),
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * Replaces the adapter so the ListView shows the given list; used both to blank the screen and
	 * to show results.
	 */
	public void setLayout(List<YHQBean> list) {
		yhqAdapter = new YHQListAdapter(MyYouHuiQuanActivity.this, list);
		lView.setAdapter(yhqAdapter);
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

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Only code 200 triggers parsing; the response text is read from the "result" bundle
			// key, and other codes are ignored.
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
	/**
	 * x offset where the indicator currently rests, used as the start point of the next slide.
	 */
	int start = 0;

	public class DhListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			int local = (Integer) v.getTag();
			// Slides from the last offset to this tab's offset, e.g. from 360 to 720 when moving
			// from the second to the third tab, then remembers the new offset.
			Animation mAnimation = new TranslateAnimation(start, item_width
					* local, 0, 0);
			mAnimation.setFillAfter(true);// True:图片停在动画结束位置
			mAnimation.setDuration(100);
			mImageView.startAnimation(mAnimation);
			start = item_width * local;

			TextChangeColor.changeTextBlueColor(textList, local,
					MyYouHuiQuanActivity.this);

			// Maps the tab index to its path; an index outside 0 to 2 leaves tag unchanged, so the
			// same tab is fetched again.
			switch (local) {
			case 0:
				tag = "/user/userinfo/renvelope";// 未使用
				break;
			case 1:
				tag = "/user/userinfo/senvelope";// 已使用
				break;
			case 2:
				tag = "/user/userinfo/genvelope";// 已过期
				break;
			}

			try {
				getDate(tag);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
