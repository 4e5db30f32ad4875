/*
 * Shows the points and level page: the avatar, the level name, the current points, the points
 * still needed for the next level, a list of level rules and a ranking list. onCreate starts two
 * POST requests through BaseDatePostThread that share mHandler. Each reply arrives as message code
 * 300 (user level) or 200 (rules) with the raw JSON under "result", and is parsed into its
 * ListView. InItObj, onStart and getUserData all read the logged-in user's info from
 * XiaoMaApplication, so that info must be set before this activity opens.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welsavia.xiaomaapp.adapters.JiFenShuoMingAdapter;
import com.welsavia.xiaomaapp.adapters.LevelRankAdapter;
import com.welsavia.xiaomaapp.beans.JiFenRankBean;
import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.ImgDealTool;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class JiFenShuoMingActivity extends Activity implements
		View.OnClickListener {
	ListView lView;// 第一个listview 等级规则
	ListView lView2;// 第二个listview 等级排名

	/**
	 * Rows for the rules list, keyed id, one, two and three. Rows are only ever appended, so each
	 * successful rules reply adds to whatever is already there.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Labels for the rules list's third column, chosen by each rule's position in the server's
	 * data array rather than sent by the server.
	 */
	String[] demo = { "仅一次", "每日两次", "不限", "每日一次","仅一次", "每日两次", "不限", "每日一次","仅一次", "每日两次", "不限", "每日一次" };

	private DisplayImageOptions options;
	XiaoMaApplication xmApp;

	ImageView headImg;
	ImageLoader load = ImageLoader.getInstance();
	TextView levelName, levelDes, jifen;
	/**
	 * Filled from data.rank in server order and shown by the ranking list.
	 */
	List<JiFenRankBean> rankList = new ArrayList<JiFenRankBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ji_fen_shuo_ming);
		xmApp = (XiaoMaApplication) getApplication();
		InItObj();
		getUserData();
		getJiFenData();
		// options is assigned after the requests start but before onStart passes it to
		// displayImage.
		options = ImgDealTool.getHeadImage();
	}

	public void InItObj() {
		ImageButton back = (ImageButton) this.findViewById(R.id.ib_back);
		back.setOnClickListener(this);
		// Initialises the shared ImageLoader with a default configuration each time this activity
		// is created.
		load.init(ImageLoaderConfiguration.createDefault(this));
		headImg = (ImageView) this.findViewById(R.id.headpic);
		lView = (ListView) findViewById(R.id.listView1);
		lView2 = (ListView) findViewById(R.id.listView2);
		levelName=(TextView) this.findViewById(R.id.levlename);
		levelDes=(TextView)this.findViewById(R.id.leveldes);
		jifen=(TextView)this.findViewById(R.id.jifen);
		
		levelName.setText(xmApp.getuMsgInfo().getRank_name());

	}

	@Override
	protected void onStart() {
		super.onStart();
		load.displayImage(xmApp.getuMsgInfo().getImges(), headImg, options);
	}

	/**
	 * 获取等级规则json数据
	 */
	public void getJiFenData() {

		String sendUrl = "http://www.shop.example/app/?url=/getjifen";
		AjaxParams sendParams = new AjaxParams();
		final LoadDialogDao dial = new LoadDialogDao(this, "正在进行中...");
		// Sent with no parameters. 200 is the success code that mHandler handles; mHandler has no
		// case for the failure code 201.
		ThreadInterfaceObj sendThread = new BaseDatePostThread(this, mHandler,
				dial, sendParams, 200,
				201);
		sendThread.thread(sendUrl);
	}

	/**
	 * 获取用户等级jsondata
	 */
	public void getUserData() {
		String sendUrl = "https://www.shop.example/app/?url=/user/userinfo/ranknamelevel";
		JSONObject one = new JSONObject();
		try {
			one.put("uid", xmApp.getuMsgInfo().getUid());
			one.put("sid", xmApp.getuMsgInfo().getSid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Wraps the uid and sid object as {"session":{...}} and sends it as the single json
		// parameter.
		String sessionStr = "{\"session\":" + one.toString() + "}";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		final LoadDialogDao dial = new LoadDialogDao(this, "正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(this, mHandler,
				dial, sendParams, 300,
				301);
		sendThread.thread(sendUrl);

	}

	/**
	 * 设置等级规则
	 * @param result
	 * @throws JSONException
	 */
	public void setDate(String result) throws JSONException {

		String stateStr = JsonDealTool.getOnedata(result,
				"status");
		String state = JsonDealTool.getOnedata(stateStr,
				"succeed");
		// Only succeed equal to "1" fills the list. Any other value shows status.error_desc in a
		// toast.
		if (state.equals("1")) {
			String dataStr = JsonDealTool.getOnedata(result,
					"data");
			String[] array = JsonDealTool.getArray(dataStr);
			for (int i = 0; i < array.length; i++) {
				String str = array[i];
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", JsonDealTool.getOnedata(str, "cat_id"));
				map.put("one", JsonDealTool.getOnedata(str, "cat_name"));
				map.put("two", JsonDealTool.getOnedata(str, "grade"));
				// Column three comes from demo[i], not from the response, so row 0 gets demo[0],
				// row 1 gets demo[1], and so on.
				map.put("three", demo[i]);
				list.add(map);
			}
			JiFenShuoMingAdapter jifenAdapter = new JiFenShuoMingAdapter(this,
					list);
			lView.setAdapter(jifenAdapter);
		} else {
			Toast.makeText(this,
					JsonDealTool.getOnedata(stateStr, "error_desc"),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 设置用户等级json
	 * @param result
	 * @throws JSONException
	 */
	public void setUserDate(String result) throws JSONException {
		
		String stateStr = JsonDealTool.getOnedata(result,
				"status");
		String state = JsonDealTool.getOnedata(stateStr,
				"succeed");
		if (state.equals("1")) {
			String dataStr = JsonDealTool.getOnedata(result,
					"data");
			
			String nextStr=JsonDealTool.getOnedata(dataStr, "next");
			// The points still needed come from data.next.rank_points, and the current points from
			// data.rank_points.
			levelDes.setText("距离下一个级别还差"+JsonDealTool.getOnedata(nextStr, "rank_points")+"分");
			jifen.setText(JsonDealTool.getOnedata(dataStr, "rank_points")+"分");
			
			// Each element of data.rank becomes a JiFenRankBean and is added to rankList in server
			// order.
			String[] array = JsonDealTool.getArray(JsonDealTool.getOnedata(dataStr, "rank"));
			for (int i = 0; i < array.length; i++) {
				String str = array[i];
				JiFenRankBean info = JsonDealTool.json2Bean(str,
						JiFenRankBean.class);
				rankList.add(info);
			}
			LevelRankAdapter rankAdapter = new LevelRankAdapter(this, rankList);
			lView2.setAdapter(rankAdapter);
			
		} else {
			Toast.makeText(this,
					JsonDealTool.getOnedata(stateStr, "error_desc"),
					Toast.LENGTH_SHORT).show();
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				String result = msg.getData().getString(
						"result");
				try {
					setDate(result);
				} catch (JSONException e) {
					// A parse failure is only logged and leaves the list as it was.
					e.printStackTrace();
				}
				break;
			case 300:
				String resultUser = msg.getData().getString(
						"result");
				try {
					setUserDate(resultUser);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			// The failure codes 201 and 301 land here, so a failed request changes nothing on
			// screen.
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			this.finish();
			break;

		}
	}
}
