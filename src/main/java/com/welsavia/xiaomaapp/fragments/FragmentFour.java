/*
 * Builds a shop user's profile screen. It wires click handlers that open other activities, and it
 * fills profile text from the user record cached on the application. It also sends POST requests
 * through BaseDatePostThread whose replies set red-dot badges. Each request carries a success
 * code, and the replies return through mHandler, which sends each code to its parser. Parsers for
 * 300 and 700 show or hide badges, and clicking a badged entry hides that badge. A static instance
 * points at the live fragment until it is destroyed. A popup listener starts either the camera,
 * writing to a UUID-named file under PHOTO_DIR, or the gallery picker.
 */
package com.welsavia.xiaomaapp.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welsavia.xiaomaapp.activity.FanKuiActivity;
import com.welsavia.xiaomaapp.activity.GouWuCheActivity;
import com.welsavia.xiaomaapp.activity.JiFenShuoMingActivity;
import com.welsavia.xiaomaapp.activity.LoginActivity;
import com.welsavia.xiaomaapp.activity.MessageActivity;
import com.welsavia.xiaomaapp.activity.MyCollectsActivity;
import com.welsavia.xiaomaapp.activity.MyDingDanActivity;
import com.welsavia.xiaomaapp.activity.MySongDanActivity;
import com.welsavia.xiaomaapp.activity.MyYouHuiQuanActivity;
import com.welsavia.xiaomaapp.activity.QiangDanActivity;
import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.activity.SearchActivity;
import com.welsavia.xiaomaapp.activity.SetActivity;
import com.welsavia.xiaomaapp.activity.UserEditActivity;
import com.welsavia.xiaomaapp.activity.XiaoMaApplication;
import com.welsavia.xiaomaapp.beans.PersonBean;
import com.welsavia.xiaomaapp.beans.UserMsgInfo;
import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.myviews.SelectPicPopupWindow;
import com.welsavia.xiaomaapp.newss.MyUser;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.ImgDealTool;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;
import com.welsavia.xiaomaapp.tools.SdCardTool;

import java.io.File;
import java.util.UUID;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself so that every view registered in InItObj shares the
 * single dispatch in onClick.
 */
public class FragmentFour extends Fragment implements View.OnClickListener {

	/**
	 * Set by doTakePhoto to the file the camera intent is told to write into, replaced on each
	 * capture.
	 */
	File mCurrentPhotoFile;
	XiaoMaApplication xmApp;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Resolved once when the fragment is constructed, as the SD home path from SdCardTool plus the
	 * folder thtakephoto.
	 */
	private final File PHOTO_DIR = new File(SdCardTool.getSDHomePath()+ File.separator + "thtakephoto");
	/**
	 * Request code for the camera capture; the gallery pick in itemsOnClick passes the literal 2
	 * instead.
	 */
	private final int CAMERA_WITH_DATA = 3023;
	private final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * Static handle for outside callers such as refreshHead users; set in onActivityCreated and
	 * cleared in onDestroy.
	 */
	public static FragmentFour instance;
	/**
	 * The ImageViews other than picHead are red-dot badges toggled only by setHotDate,
	 * setcarNumDate and onClick.
	 */
	ImageView picHead,mImageView_Red,unMsg,unQiangdan,unRead,ImageView_ding_Red;
	TextView name,level,jifen,login,levelName;
	SelectPicPopupWindow menuWindow;
	/**
	 * Receives replies from BaseDatePostThread keyed by the success code given to each request;
	 * the second codes (201, 301, 601, 701) have no case, so those messages do nothing here.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) {//已离开该页面，不再处理返回的数据
				return;
			}
			switch (msg.what) {
			// Reply to getInfoData.
			case 200:
				// Each reply carries its raw response text under the bundle key result; a
				// JSONException from a parser is printed and the views stay as they were.
				String result = msg.getData().getString("result");
				try {
					setDate(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Reply to getHotData, which drives the order, voucher, message and grab-order badges.
			case 300:
				String resultHot = msg.getData().getString("result");
				try {
					setHotDate(resultHot);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Reply to getPerson.
			case 600:
				try {
					getPersonData(msg.getData().getString("result"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Reply to getCarNum, which drives the cart badge.
			case 700:
				String resultNum = msg.getData().getString("result");
				try {
					setcarNumDate(resultNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;	
			}
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		return inflater.inflate(R.layout.fragment_four, container,
				false);
	}
	/**
	 * Runs after onCreateView, so getView() in InItObj is non-null; xmApp and options must be set
	 * here before onStart reads them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		options = ImgDealTool.getHeadImage();
		xmApp = (XiaoMaApplication) getActivity().getApplication();
		instance = this;
		InItObj();
		// Both requests are in flight together and may return in either order, which is harmless
		// because they touch different badges.
		getHotData();
		getCarNum();
	}
	
	/**
	 * Looks up each view once into fields and registers this fragment as the click listener for
	 * the clickable ones.
	 */
	public void InItObj(){

		LinearLayout yHQ = (LinearLayout) getView().findViewById(R.id.youhuiquan);
		yHQ.setOnClickListener(this);
		RelativeLayout wdQiangDan = (RelativeLayout) getView().findViewById(R.id.wodeqingdan);
		wdQiangDan.setOnClickListener(this);
		RelativeLayout wdSongDan = (RelativeLayout) getView().findViewById(R.id.mysongdan);
		wdSongDan.setOnClickListener(this);
		
		LinearLayout shopCarBtn = (LinearLayout) getView().findViewById(R.id.shopcarbtn);
		shopCarBtn.setOnClickListener(this);
		RelativeLayout userEditLayout = (RelativeLayout) getView().findViewById(R.id.usereditlayout);
		userEditLayout.setOnClickListener(this);
		
		RelativeLayout collectLayout = (RelativeLayout) getView().findViewById(R.id.mycollectlayout);
		collectLayout.setOnClickListener(this);
		RelativeLayout personLayout = (RelativeLayout) getView().findViewById(R.id.personlayout);
		personLayout.setOnClickListener(this);
		RelativeLayout setLayout = (RelativeLayout) getView().findViewById(R.id.setlayout);
		setLayout.setOnClickListener(this);
		RelativeLayout fankuiLayout = (RelativeLayout) getView().findViewById(R.id.fankuilayout);
		fankuiLayout.setOnClickListener(this);
		ImageView myDingDan = (ImageView) getView().findViewById(R.id.mydingdan);
		myDingDan.setOnClickListener(this);
		
		ImageView topsearch = (ImageView) getView().findViewById(R.id.topsearch);
		topsearch.setOnClickListener(this);
		ImageView topMsg = (ImageView) getView().findViewById(R.id.topmsg);
		topMsg.setOnClickListener(this);
		picHead = (ImageView) getView().findViewById(R.id.headpic);
		ImageView_ding_Red = (ImageView) getView().findViewById(R.id.ImageView_ding_Red);
		mImageView_Red = (ImageView) getView().findViewById(R.id.ImageView_Red);	//购物车下面的指示点																		 
		name = (TextView) getView().findViewById(R.id.name);
		level = (TextView) getView().findViewById(R.id.jiebie_value);
		
		jifen = (TextView) getView().findViewById(R.id.jifen_value);
		login = (TextView) getView().findViewById(R.id.loginbtn);
		login.setOnClickListener(this);
		levelName = (TextView) getView().findViewById(R.id.levelname);
		levelName.setOnClickListener(this);
		unRead = (ImageView) getView().findViewById(R.id.unread);
		unMsg = (ImageView) getView().findViewById(R.id.unmsg);
		unQiangdan = (ImageView) getView().findViewById(R.id.qiangunread);
		LinearLayout bottomLayout = (LinearLayout) getView().findViewById(R.id.bottomlayout);
		
		// bottomLayout is only ever made visible here, when a cached user exists and its suppliers
		// id is not "0" (for example "12"); otherwise it keeps the visibility set in the layout.
		UserMsgInfo uMsgInfo = xmApp.getuMsgInfo();
		if(uMsgInfo != null){
			if(!uMsgInfo.getSuppliers_id().equals("0")){
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Reloads the avatar from the cached user without the options used in onStart; requires
	 * getuMsgInfo() to be non-null.
	 */
	public void refreshHead(){
		xmApp = (XiaoMaApplication) getActivity().getApplication();
		imageLoader.displayImage(xmApp.getuMsgInfo().getImges(),picHead);
	}
	
	
	// =========获取用户信息============
	private void getPerson() {
		// Posts the session to the user info endpoint and routes the reply to getPersonData via
		// code 600.
		String url = "https://www.shop-server.example/app/?url=/user/info";
		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(getActivity(), "uid"));
			one.put("sid", MyUser.getShare(getActivity(), "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With uid u1 and sid s1 this yields {"session":{"uid":"u1","sid":"s1"}}, sent as the form
		// field json.
		String sessionStr = "{" + "\"session\":" + one.toString() + "}";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		LoadDialogDao dial = new LoadDialogDao(getActivity(), "正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(getActivity(), mHandler,
				dial, sendParams, 600,
				601);
		sendThread.thread(url);
	}

	/**
	 * The reply's status object must have succeed equal to "1"; then the whole reply maps onto
	 * PersonBean, otherwise error_desc is shown as a toast.
	 */
	private void getPersonData(String result) throws JSONException {
		String statusStr = JsonDealTool.getOnedata(result, "status");
		if (JsonDealTool.getOnedata(statusStr, "succeed").equals("1")) {
			PersonBean bean = JsonDealTool.json2Bean(result, PersonBean.class);
			name.setText(bean.getName());
			level.setText(bean.getRank_name());
			// This writes the prefix "LV." while onStart writes "Lv.", so the label's casing
			// depends on which ran last.
			levelName.setText("LV."+bean.getRank_name_level());
		} else {
			Toast.makeText(getActivity(), JsonDealTool
					.getOnedata(statusStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Refills the profile each time the fragment starts, from the application's cached user rather
	 * than the network; with no cached user the login button and layout defaults stay.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if(xmApp.getuMsgInfo() != null){
			imageLoader.displayImage(xmApp.getuMsgInfo().getImges(),picHead,options);
			login.setVisibility(View.GONE);
			UserMsgInfo info = xmApp.getuMsgInfo();
			name.setText(info.getName());
			level.setText(info.getRank_name());
			levelName.setText("Lv."+info.getRank_name_level());
			// Points are set only here; no network reply updates jifen.
			jifen.setText(info.getPay_points());
		}
	}

	/**
	 * Same session body as the other requests plus suppliers_id from the cached user, so a cached
	 * user must exist; the reply is handled by setDate via code 200.
	 */
	public void getInfoData(){
		String sendUrl = "https://www.shop-server.example/app/?url=/user/userinfo/ranknamelevel";
		
		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(getActivity(), "uid"));
			one.put("sid", MyUser.getShare(getActivity(), "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With suppliers id 3 the body is {"session":{...},"suppliers_id":"3"}.
		String sessionStr = "{"+"\"session\":"+one.toString()+",\"suppliers_id\":\""+xmApp.getuMsgInfo().getSuppliers_id()+"\""+"}";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		LoadDialogDao dial = new LoadDialogDao(getActivity(), "正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(getActivity(), mHandler,
				dial, sendParams, 200, 201);
		sendThread.thread(sendUrl);
	}
	
	/**
	 * Only logs the reply and toasts error_desc on failure; a successful reply changes no view.
	 */
	public void setDate(String result) throws JSONException{
		Log.i("红点结果setDate==", result);
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if (!JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			Toast.makeText(getActivity(), JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Uses the same endpoint as getPerson, but code 300 sends the reply to setHotDate instead of
	 * getPersonData.
	 */
	public void getHotData(){
		String sendUrl = "https://www.shop-server.example/app/?url=/user/info";
		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(getActivity(), "uid"));
			one.put("sid", MyUser.getShare(getActivity(), "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String sessionStr = "{"+"\"session\":"+one.toString()+"}";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		LoadDialogDao dial = new LoadDialogDao(getActivity(), "正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(getActivity(), mHandler,
				dial, sendParams, 300, 301);
		sendThread.thread(sendUrl);
	}
	/**
	 * Reads the flags under data in the reply; the order badge uses a different rule from the
	 * other three badges.
	 */
	public void setHotDate(String result) throws JSONException{
		Log.i("红点结果setHotDate==", result);
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			String orderstr=JsonDealTool.getOnedata(JsonDealTool.getOnedata(result, "data"), "order_num");
			Log.e("orderstr ==", orderstr);
			String awaitpay=JsonDealTool.getOnedata(orderstr, "await_pay");
			Log.e("awaitpay ==", awaitpay);
			//待付款订单红点
			if(!awaitpay.equals("0")){
				ImageView_ding_Red.setVisibility(View.VISIBLE);
			}   
				else{
					ImageView_ding_Red.setVisibility(View.GONE);	
				}  
			String dataStr = JsonDealTool.getOnedata(result, "data");
			// These three badges show only when their flag is exactly "1"; any other value,
			// including "2", hides them.
			if(JsonDealTool.getOnedata(dataStr, "hongbao").equals("1")){
				unRead.setVisibility(View.VISIBLE);
			}else{
				unRead.setVisibility(View.GONE);
			}
			if(JsonDealTool.getOnedata(dataStr, "xiaox").equals("1")){
				unMsg.setVisibility(View.VISIBLE);
			}else{
				unMsg.setVisibility(View.GONE);
			}
			if(JsonDealTool.getOnedata(dataStr, "qiangdan").equals("1")){
				unQiangdan.setVisibility(View.VISIBLE);
			}else{
				unQiangdan.setVisibility(View.GONE);
			}
		} else {
			Toast.makeText(getActivity(), JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	public void getCarNum(){
		String sendUrl = "https://www.shop-server.example/app/?url=/cart/num";
		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(getActivity(), "uid"));
			one.put("sid", MyUser.getShare(getActivity(), "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String sessionStr = "{"+"\"session\":"+one.toString()+"}";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		LoadDialogDao dial = new LoadDialogDao(getActivity(), "正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(getActivity(), mHandler,
				dial, sendParams, 700, 701);
		sendThread.thread(sendUrl);
	}
	
	/**
	 * The cart badge shows for any data.num other than "0", for example "4", and hides for "0".
	 */
	public void setcarNumDate(String result) throws JSONException{
		Log.i("红点结果setcarNumDate==", result);
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			String dataStr = JsonDealTool.getOnedata(result, "data");
			if(!JsonDealTool.getOnedata(dataStr, "num").equals("0")){
				mImageView_Red.setVisibility(View.VISIBLE);
			}else{
				mImageView_Red.setVisibility(View.GONE);
			}
		} else {
			Toast.makeText(getActivity(), JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * One Intent is reused by whichever case runs. Views registered in InItObj without a case
	 * here, such as usereditlayout, do nothing when clicked.
	 */
	@Override
	public void onClick(View arg0) {
		Intent i = new Intent();
		switch (arg0.getId()) {
		case R.id.topsearch:
			Intent searchIntent = new Intent();
			searchIntent.setClass(getActivity(), SearchActivity.class);
			startActivity(searchIntent);
			break;
		case R.id.topmsg:
			i.setClass(getActivity(), MessageActivity.class);
			startActivity(i);
			// Badges hidden on click stay hidden until another getHotData reply sets them again.
			unMsg.setVisibility(View.GONE);
			break;
		case R.id.loginbtn:
			i.setClass(getActivity(), LoginActivity.class);
			startActivity(i);
			break;
		case R.id.levelname:
			i.setClass(getActivity(), JiFenShuoMingActivity.class);
			startActivity(i);
			break;
		case R.id.youhuiquan:
			i.setClass(getActivity(), MyYouHuiQuanActivity.class);
			startActivity(i);
			unRead.setVisibility(View.GONE);
			break;
		case R.id.shopcarbtn:
			i.setClass(getActivity(), GouWuCheActivity.class);
			startActivity(i);
			break;
		case R.id.mydingdan:
			i.setClass(getActivity(), MyDingDanActivity.class);
			// Opens the order list with tag 0.
			i.putExtra("tag", 0);
			startActivity(i);
			ImageView_ding_Red.setVisibility(View.GONE);
			break;
		case R.id.mycollectlayout:
			i.setClass(getActivity(), MyCollectsActivity.class);
			startActivity(i);
			break;
		case R.id.personlayout:
			i.setClass(getActivity(), UserEditActivity.class);
			startActivity(i);
			break;
		case R.id.fankuilayout:
			i.setClass(getActivity(), FanKuiActivity.class);
			startActivity(i);
			break;
		case R.id.setlayout:
			i.setClass(getActivity(), SetActivity.class);
			startActivity(i);
			break;
		case R.id.mysongdan:
			i.setClass(getActivity(), MySongDanActivity.class);
			startActivity(i);
			
			break;
		case R.id.wodeqingdan:
			i.setClass(getActivity(), QiangDanActivity.class);
			startActivity(i);
			
			break;
		}
	}

	/**
	 * Clears the static handle only if it still points here, so a newer fragment that already took
	 * it keeps it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
	
	/**
	 * Handles the buttons of menuWindow, dismissing the popup before acting.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 判断存储卡是否可以用，可用进行存储
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					doTakePhoto();
				}

				break;
			case R.id.btn_pick_photo:

				Intent intenti = new Intent(Intent.ACTION_PICK);
				intenti.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// The picked image comes back to onActivityResult with request code 2.
				startActivityForResult(intenti, 2);
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Each capture gets a fresh UUID file, so earlier photos are not overwritten. With no camera
	 * app, startActivityForResult throws ActivityNotFoundException, which becomes a long toast.
	 */
	protected void doTakePhoto() {
		try {
			// Launch camera to take photo
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 用随机UUID给取得的图片命名
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), "找不到相机", Toast.LENGTH_LONG).show();
		}
	}
	
	public String getPhotoFileName() {
		UUID uuid = UUID.randomUUID();
		// A random UUID string plus .jpg, for example 36 characters followed by .jpg.
		return uuid + ".jpg";
	}
	
	/**
	 * Constructs an intent for capturing a photo and storing it in a temporary
	 * file.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

}
