/*
 * Builds the home screen: a cover-flow carousel of promoted products, three category shortcuts and
 * an auto-scrolling banner, all filled from one posted request keyed by the chosen school.
 * onActivityCreated binds the views, restores the school from preferences or opens the school
 * picker, then starts the home request. onStart separately asks for the cart count. Both replies
 * come back through mHandler, which sends code 200 to setDate and code 700 to setcarNumDate.
 * Returning from the school picker with result code 1 clears the lists and reloads.
 */
package com.welsavia.xiaomaapp.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welsavia.xiaomaapp.activity.ChooseSchoolActivity;
import com.welsavia.xiaomaapp.activity.FragmentOneMiddleActivity;
import com.welsavia.xiaomaapp.activity.GouWuCheActivity;
import com.welsavia.xiaomaapp.activity.LoginActivity;
import com.welsavia.xiaomaapp.activity.ProductContentActivity;
import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.activity.SearchActivity;
import com.welsavia.xiaomaapp.activity.XiaoMaApplication;
import com.welsavia.xiaomaapp.adapters.FancyCoverFlowSampleAdapter;
import com.welsavia.xiaomaapp.adapters.ImageAdapter;
import com.welsavia.xiaomaapp.beans.SYBannerBean;
import com.welsavia.xiaomaapp.beans.SYPRoductBean;
import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.myviews.CircleFlowIndicator;
import com.welsavia.xiaomaapp.myviews.ViewFlow;
import com.welsavia.xiaomaapp.newss.MyUser;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.ImgDealTool;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;
import com.welsavia.xiaomaapp.tools.Preference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CopyOfFragmentOne extends Fragment implements View.OnClickListener {
	FancyCoverFlow fancyCoverFlow;
	FrameLayout bgLayout;
	XiaoMaApplication xmApp;
	/**
	 * Maps an image URL to its downloaded Bitmap; filled by the loaderImage callbacks and handed
	 * to the cover-flow adapter.
	 */
	HashMap<String, Object> hm = new HashMap<String, Object>();
	/**
	 * Carousel image URLs, appended in the same loop as productList so index i in both lists
	 * refers to the same product.
	 */
	List<String> mList = new ArrayList<String>();
	/**
	 * Promoted products; the cover-flow position chosen in onItemSelected indexes this list
	 * directly.
	 */
	List<SYPRoductBean> productList = new ArrayList<SYPRoductBean>();
	SYPRoductBean prInfo;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	ImageView topImg, PicBao, PicHui, PicXian;
	TextView desc, money, numText;
	private String goodsId;
	TextView topCityName, topSchoolName;
	private DisplayImageOptions options;

	/**
	 * Three parallel slot lists, filled in InItObj in the order one, two, three; setDate writes
	 * cat_list entry i into slot i of each list.
	 */
	List<TextView> midNumList = new ArrayList<TextView>();
	List<TextView> midNameList = new ArrayList<TextView>();
	List<LinearLayout> midLayoutList = new ArrayList<LinearLayout>();
	List<SYBannerBean> bannerList = new ArrayList<SYBannerBean>();
	private ViewFlow viewFlow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_one, container, false);
	}

	/**
	 * Order matters here: xmApp must be set before InItObj reads the city name, and InItObj must
	 * bind topCityName before the preference branch writes to it.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Uses the library's default configuration for this activity, so images load with default
		// caching and thread settings.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		xmApp = (XiaoMaApplication) getActivity().getApplication();
		options = ImgDealTool.getInterNetImage();
		InItObj();
		// A stored sc_id means a school was chosen before, so the school and city are copied into
		// the application object. Otherwise the picker opens, and its result arrives in
		// onActivityResult with request code 0.
		if (!Preference.GetPreference(getActivity(), "sc_id").equals("")) {
			String scId = Preference.GetPreference(getActivity(), "sc_id");
			String scName = Preference.GetPreference(getActivity(), "sc_name");
			String cityName = Preference
					.GetPreference(getActivity(), "city_name");
			xmApp.setSchoolId(scId);
			xmApp.setSchoolName(scName);
			xmApp.setCityName(cityName);
			topCityName.setText(xmApp.getCityName() + "v");
			topSchoolName.setText(xmApp.getSchoolName());
		} else {
			Intent i = new Intent();
			i.setClass(getActivity(), ChooseSchoolActivity.class);
			startActivityForResult(i, 0);
		}
		// Runs in both branches; with no school yet, getDate falls back to supplier id 1.
		getDate();

		// setTopPic uses fancyCoverFlow when the home reply is handled, so the view is looked up
		// in this method rather than in setDate.
		fancyCoverFlow = (FancyCoverFlow) getView().findViewById(
				R.id.fancyCoverFlow);
		fancyCoverFlow
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// goodsId stores the product now shown, and the nowgo button opens it. It
						// stays null until the first selection.
						goodsId = productList.get(arg2).getId();
						money.setText(productList.get(arg2).getPromote_price());
						desc.setText(productList.get(arg2).getName());
						imageLoader.displayImage(productList.get(arg2)
								.getGoodsbeijing(), topImg, options);
						// Hides all three badges first so a badge from the previous product does
						// not stay visible; each flag equal to "1" then shows its badge again.
						PicBao.setVisibility(View.GONE);
						PicHui.setVisibility(View.GONE);
						PicXian.setVisibility(View.GONE);
						if (productList.get(arg2).getIs_best().equals("1")) {
							PicBao.setVisibility(View.VISIBLE);
						}
						if (productList.get(arg2).getIs_new().equals("1")) {
							PicHui.setVisibility(View.VISIBLE);
						}
						if (productList.get(arg2).getIs_hot().equals("1")) {
							PicXian.setVisibility(View.VISIBLE);
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

	}

	/**
	 * Receives the results of the post threads. Only codes 200 (home data) and 700 (cart count)
	 * are handled; any other value, such as 201 or 701 passed to the threads as the second code,
	 * falls through the switch without effect.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = "";
			String resultNum = "";
			switch (msg.what) {
			case 200:
				result = msg.getData().getString("result");
				try {
					setDate(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 700:
				resultNum = msg.getData().getString("result");
				try {
					setcarNumDate(resultNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	public void InItObj() {
		// Unlike the other views, the banner is looked up in the host activity's layout, not in
		// this fragment's view.
		viewFlow = (ViewFlow) getActivity().findViewById(R.id.viewflow);
		bgLayout = (FrameLayout) getView().findViewById(R.id.bglayout);

		RelativeLayout chooseBtn = (RelativeLayout) getView().findViewById(
				R.id.chooseschool);
		chooseBtn.setOnClickListener(this);
		topImg = (ImageView) getView().findViewById(R.id.bgtopimg);

		ImageView chebtn = (ImageView) getView().findViewById(R.id.chebtn);
		chebtn.setOnClickListener(this);
		numText = (TextView) getView().findViewById(R.id.numtext);

		ImageView searchBtn = (ImageView) getView().findViewById(R.id.searchbtn);
		searchBtn.setOnClickListener(this);

		TextView nowGo = (TextView) getView().findViewById(R.id.nowgo);
		nowGo.setOnClickListener(this);

		topCityName = (TextView) getView().findViewById(R.id.topcity);
		topSchoolName = (TextView) getView().findViewById(R.id.topschool);
		// An empty city name means no school has been chosen yet, so a prompt to pick one takes
		// its place.
		if (xmApp.getCityName().equals("")) {
			topCityName.setText("点击选择学校");
			topSchoolName.setText("");
		} else {
			topCityName.setText(xmApp.getCityName() + "v");
			topSchoolName.setText(xmApp.getSchoolName());
		}
		money = (TextView) getView().findViewById(R.id.money);
		desc = (TextView) getView().findViewById(R.id.desc);
		PicBao = (ImageView) getView().findViewById(R.id.tag_bao);
		PicHui = (ImageView) getView().findViewById(R.id.tag_hui);
		PicXian = (ImageView) getView().findViewById(R.id.tag_xian);

		TextView midNumOne = (TextView) getView().findViewById(R.id.middnumone);
		TextView midNumTwo = (TextView) getView().findViewById(R.id.middnumtwo);
		TextView midNumThree = (TextView) getView().findViewById(
				R.id.middnumthree);
		midNumList.add(midNumOne);
		midNumList.add(midNumTwo);
		midNumList.add(midNumThree);
		TextView midNameOne = (TextView) getView()
				.findViewById(R.id.middnameone);
		TextView midNameTwo = (TextView) getView()
				.findViewById(R.id.middnametwo);
		TextView midNameThree = (TextView) getView().findViewById(
				R.id.middnamethree);
		midNameList.add(midNameOne);
		midNameList.add(midNameTwo);
		midNameList.add(midNameThree);

		LinearLayout midLayoutOne = (LinearLayout) getView().findViewById(
				R.id.midonelayout);
		LinearLayout midLayoutTwo = (LinearLayout) getView().findViewById(
				R.id.midtwolayout);
		LinearLayout midLayoutThree = (LinearLayout) getView().findViewById(
				R.id.midthreelayout);
		midLayoutList.add(midLayoutOne);
		midLayoutList.add(midLayoutTwo);
		midLayoutList.add(midLayoutThree);
	}

	/**
	 * Sends the school id as suppliers_id. The reply is delivered to mHandler with code 200, and a
	 * loading dialog is passed to the thread.
	 */
	public void getDate() {
		String sendUrl = "http://www.shop.example/app/?url=/home/index";
		AjaxParams sendParams = new AjaxParams();
		if (xmApp.getSchoolId().equals("")) {
			sendParams.put("suppliers_id", "1");
		} else {
			sendParams.put("suppliers_id", xmApp.getSchoolId());
		}
		LoadDialogDao dial = new LoadDialogDao(getActivity(), "正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(getActivity(),
				mHandler, dial, sendParams, 200, 201);
		sendThread.thread(sendUrl);
	}

	/**
	 * Reads status.succeed from the reply. On "1" it fills three areas from data: promote_goods
	 * for the carousel, cat_list for the category slots and player for the banner. Any other value
	 * shows status.error_desc in a toast.
	 */
	public void setDate(String result) throws JSONException {
		String stateStr = JsonDealTool.getOnedata(result, "status");
		String flag = JsonDealTool.getOnedata(stateStr, "succeed");
		if (flag.equals("1")) {
			String dateStr = JsonDealTool.getOnedata(result, "data");

			String proStr = JsonDealTool.getOnedata(dateStr, "promote_goods");
			// Each promoted item is mapped onto a bean. Its nested img object supplies imgurl for
			// the carousel and goodsbeijing for the large top image.
			String[] proArray = JsonDealTool.getArray(proStr);
			for (int i = 0; i < proArray.length; i++) {
				String str = proArray[i];
				prInfo = JsonDealTool.json2Bean(str, SYPRoductBean.class);
				String imgStr = JsonDealTool.getOnedata(str, "img");
				String imgUrl = JsonDealTool.getOnedata(imgStr, "imgurl");
				prInfo.setImgurl(imgUrl);
				prInfo.setGoodsbeijing(JsonDealTool.getOnedata(imgStr,
						"goodsbeijing"));
				mList.add(imgUrl);
				productList.add(prInfo);
			}
			// Downloads finish asynchronously, so hm may still be filling when setTopPic passes it
			// to the adapter just after.
			loaderImage();
			// Only an empty product list skips the carousel setup, which leaves the cover flow
			// without an adapter.
			if (productList.size() != 0) {
				setTopPic(productList);
			}

			String midStr = JsonDealTool.getOnedata(dateStr, "cat_list");
			String[] midArray = JsonDealTool.getArray(midStr);
			for (int i = 0; i < midArray.length; i++) {
				String str = midArray[i];
				// cat_list entry i fills slot i, and only three slots exist. For example, a list
				// of two entries leaves the third slot with its layout text and no listener.
				midNumList.get(i).setText(JsonDealTool.getOnedata(str, "num"));
				midNameList.get(i).setText(
						JsonDealTool.getOnedata(str, "name") + ">");
				midLayoutList.get(i).setOnClickListener(
						new midLinearListener());
				// The raw JSON of the category is stored as the tag so the click listener can read
				// name and id later without keeping a separate list.
				midLayoutList.get(i).setTag(str);
			}
			String BannerStr = JsonDealTool.getOnedata(dateStr, "player");
			String[] bannerArray = JsonDealTool.getArray(BannerStr);
			for (int i = 0; i < bannerArray.length; i++) {
				String str = bannerArray[i];
				SYBannerBean info = JsonDealTool.json2Bean(str,
						SYBannerBean.class);
				bannerList.add(info);
			}
			// The banner is set up only after the player loop, because setActivity sizes it from
			// bannerList.
			setActivity();
		} else {
			String error = JsonDealTool.getOnedata(stateStr, "error_desc");
			Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the category screen for the tapped slot, passing name and id taken from the JSON in
	 * the view's tag. If parsing fails, the activity still starts, only without the extras that
	 * could not be read.
	 */
	public class midLinearListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			String midStr = arg0.getTag().toString();
			Intent i = new Intent();
			try {
				i.putExtra("name", JsonDealTool.getOnedata(midStr, "name"));
				i.putExtra("id", JsonDealTool.getOnedata(midStr, "id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			i.setClass(getActivity(), FragmentOneMiddleActivity.class);
			startActivity(i);
		}

	}

	/**
	 * Requests each carousel URL without a target view; a finished load is cached in hm under its
	 * URI. Failed or cancelled loads leave no entry.
	 */
	private void loaderImage() {
		if (mList.size() != 0) {
			for (int j = 0; j < mList.size(); j++) {
				imageLoader.loadImage(mList.get(j), new ImageLoadingListener() {

					public void onLoadingStarted(String arg0, View arg1) {
					}

					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
					}

					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						hm.put(arg0, arg2);
					}

					public void onLoadingCancelled(String arg0, View arg1) {
					}

				});

			}
		}
	}

	/**
	 * Sets up the banner from bannerList: an infinite-loop adapter, an indicator, a 3000 ms
	 * auto-advance and an initial position.
	 */
	public void setActivity() {
		LinearLayout ll = (LinearLayout) getActivity().findViewById(
				R.id.ll_layout);
		android.view.ViewGroup.LayoutParams lp = ll.getLayoutParams();
		// The height is derived from the banner count; for example three banners give 60.
		lp.height = bannerList.size() * 20;
		viewFlow.setAdapter(
				new ImageAdapter(getActivity(), bannerList)
						.setInfiniteLoop(true));
		viewFlow.setmSideBuffer(bannerList.size()); // 实际图片张数，
		CircleFlowIndicator indic = (CircleFlowIndicator) getActivity()
				.findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		viewFlow.setTimeSpan(3000);
		// The start position is a multiple of the count; for example three banners give 300, which
		// divides evenly by 3.
		viewFlow.setSelection(bannerList.size() * 100); // 设置初始位置
		viewFlow.startAutoFlowTimer(); // 启动自动播放
	}

	/**
	 * The adapter takes mList and hm, not the bean list, so carousel position i matches
	 * productList position i only because the two lists are filled together.
	 */
	public void setTopPic(List<SYPRoductBean> productList) {
		Log.d("pos", "********=" + productList.size());
		fancyCoverFlow.setAdapter(new FancyCoverFlowSampleAdapter(
				getActivity(), mList, hm));
		// Unselected items are fully transparent and scaled to half size, and the negative spacing
		// overlaps neighbours, so in effect only the selected cover is seen.
		fancyCoverFlow.setUnselectedAlpha(0.0f);
		fancyCoverFlow.setUnselectedSaturation(1.0f);
		fancyCoverFlow.setUnselectedScale(0.5f);
		fancyCoverFlow.setSpacing(-20);
		fancyCoverFlow.setMaxRotation(0);
		fancyCoverFlow.setScaleDownGravity(0.5f);
		fancyCoverFlow.setActionDistance(Integer.MAX_VALUE);
	}

	/**
	 * Switches on resultCode, not requestCode; code 1 from the picker refreshes the header and
	 * reloads the home data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case 1:
			topCityName.setText(xmApp.getCityName() + "v");
			topSchoolName.setText(xmApp.getSchoolName());
			// The lists are cleared first because setDate only appends; without this, the old
			// school's products and banners would stay in front of the new ones.
			productList.clear();
			mList.clear();
			bannerList.clear();
			getDate();
			break;
		}
	}

	/**
	 * Runs each time the fragment becomes visible again, so the cart badge refreshes, for example
	 * after returning from the cart screen.
	 */
	@Override
	public void onStart() {
		getCarNum();
		super.onStart();
	}

	@Override
	public void onClick(View arg0) {
		Intent in;
		Intent i = new Intent();
		switch (arg0.getId()) {
		case R.id.searchbtn:
			Intent searchIntent = new Intent();
			searchIntent.setClass(getActivity(), SearchActivity.class);
			startActivity(searchIntent);
			break;
		case R.id.chebtn:
			// A null user info counts as logged out, and both the cart button and the nowgo button
			// send the user to login in that case.
			if (xmApp.getuMsgInfo() == null) {
				Intent ic = new Intent();
				ic.setClass(getActivity(), LoginActivity.class);
				startActivity(ic);
			} else {
				Intent ic = new Intent();
				ic.setClass(getActivity(), GouWuCheActivity.class);
				startActivity(ic);
			}
			break;
		case R.id.chooseschool:
			i.setClass(getActivity(), ChooseSchoolActivity.class);
			startActivityForResult(i, 0);
			break;

		case R.id.nowgo:
			if (xmApp.getuMsgInfo() == null) {
				in = new Intent(getActivity(), LoginActivity.class);
				startActivity(in);
			} else {
				in = new Intent(getActivity(), ProductContentActivity.class);
				// Passes the id of the cover currently selected; this is null if no item has been
				// selected yet.
				in.putExtra("prod_id", goodsId);
				startActivity(in);
			}
			break;
		}
	}

	/**
	 * Posts the stored uid and sid wrapped as {"session":{"uid":…,"sid":…}} in the json parameter.
	 * The reply reaches mHandler with code 700.
	 */
	public void getCarNum() {
		String sendUrl = "https://www.shop.example/app/?url=/cart/num";
		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(getActivity(), "uid"));
			one.put("sid", MyUser.getShare(getActivity(), "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String sessionStr = "{\"session\":" + one.toString() + "}";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		LoadDialogDao dial = new LoadDialogDao(getActivity(), "正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(getActivity(),
				mHandler, dial, sendParams, 700, 701);
		sendThread.thread(sendUrl);
	}

	/**
	 * On success, reads data.num as a string. "0" hides the badge, and any other value is shown as
	 * is. On failure it logs and toasts status.error_desc.
	 */
	public void setcarNumDate(String result) throws JSONException {
		String stateStr = JsonDealTool.getOnedata(result, "status");
		String flag = JsonDealTool.getOnedata(stateStr, "succeed");
		if (flag.equals("1")) {
			String dateStr = JsonDealTool.getOnedata(result, "data");
			String num = JsonDealTool.getOnedata(dateStr, "num");
			if (!num.equals("0")) {
				numText.setVisibility(View.VISIBLE);
				numText.setText(num);
			} else {
				numText.setVisibility(View.GONE);
			}
		} else {
			String error = JsonDealTool.getOnedata(stateStr, "error_desc");
			Log.e("账号过期", error);
			Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Fills the top area from one bean the same way onItemSelected does: price, name, background
	 * image and the three flag badges.
	 */
	public void setTopLayout(SYPRoductBean info) {
		money.setText(info.getPromote_price());
		desc.setText(info.getName());
		imageLoader.displayImage(info.getGoodsbeijing(), topImg, options);
		PicBao.setVisibility(View.GONE);
		PicHui.setVisibility(View.GONE);
		PicXian.setVisibility(View.GONE);
		if (info.getIs_best().equals("1")) {
			PicBao.setVisibility(View.VISIBLE);
		}
		if (info.getIs_new().equals("1")) {
			PicHui.setVisibility(View.VISIBLE);
		}
		if (info.getIs_hot().equals("1")) {
			PicXian.setVisibility(View.VISIBLE);
		}
	}

}
