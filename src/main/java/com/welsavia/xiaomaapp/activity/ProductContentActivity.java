/*
 * Shows one product's details, chosen by the "prod_id" intent extra, and lets the user add it to
 * the cart, collect it and share it. onCreate builds a three-tab bar with a sliding indicator and
 * requests the goods header and the spec text; onStart then asks for the cart count. Each request
 * is a BaseDatePostThread, or BaseDateNoDialPostThread, that is given mHandler and a result code.
 * mHandler sends each code to a matching set method, which updates views when status.succeed is
 * "1" and otherwise toasts status.error_desc. prodId, the share fields, the ggString cache and the
 * indicator offset start are shared across these callbacks.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.PlatformListFakeActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.newss.MyUser;
import com.welsavia.xiaomaapp.threads.BaseDateNoDialPostThread;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.ImgDealTool;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;
import com.welsavia.xiaomaapp.tools.TextChangeColor;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductContentActivity extends Activity implements OnClickListener{
	ImageView collectBtn;
	/**
	 * Goods id from the launching intent; every goods request sends it, and the session JSON
	 * strings insert it between quotes as it is.
	 */
	String prodId;
	/**
	 * imageUrl, url, shareTitle and shareTxt are filled by setContentTopDate and later read by
	 * showShare, so sharing uses whatever the last goods reply set.
	 */
	String imageUrl;
	String url;
	WebView wView;
	String shareTitle;
	String shareTxt;
	TextView name,dec,nowPrice,beforePrice,num,gGText,numText;
	ImageView pic ;
	// 横向滚动的HorizontalScrollView
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;
	private ImageView mImageView;
	//屏幕的宽度
	private int mScreenWidth,item_width;
	XiaoMaApplication xmApp;
	//导航类别
	List<TextView> textList = new ArrayList<TextView>();
    String[] kinds = {"图文详情","规格","购买须知"};
    private DisplayImageOptions options; 
	private ImageLoader imageLoader = ImageLoader.getInstance(); 
	/**
	 * Cached spec text from setGGDate; an empty value makes tab 1 request it again instead of
	 * reusing it.
	 */
	String ggString = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_info);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
		mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content);
		mImageView = (ImageView)findViewById(R.id.img1);
		// Adding 0.5 before the cast rounds to the nearest pixel, e.g. 1080 px gives 360 and 1001
		// px gives (int)(333.67+0.5) = 334.
		item_width = (int) ((mScreenWidth / 3.0) + 0.5);
		mImageView.getLayoutParams().width = item_width;
		
		// Moves the indicator one tab width to the right at once, onto tab 1 (the spec tab), which
		// initNav colours blue; setFillAfter keeps it drawn there after the 10 ms run.
		Animation mAnimation = new TranslateAnimation( 0 ,  item_width, 0 , 0);
		mAnimation.setFillAfter(true);
		mAnimation.setDuration(10);
		mImageView.startAnimation(mAnimation);
		// The indicator's current x offset, used as the from-x of the next tab animation so each
		// slide starts where the last one ended.
		start = item_width;
		xmApp =(XiaoMaApplication) getApplication();
		options = ImgDealTool.getInterNetImage();
		prodId = getIntent().getStringExtra("prod_id");
		// InItObj must run before the requests below, because their handlers write into the views
		// it looks up.
		InItObj();
		initNav();
		getContentDate();
		// Starts on the spec tab: spec text shown, web view hidden, matching the indicator
		// position set above.
		gGText.setVisibility(View.VISIBLE);
		wView.setVisibility(View.GONE);
		getGGData();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible, so the cart badge is refreshed after coming
		// back from the cart screen.
		getCarNum();
	}
	public void InItObj(){
		ImageButton backBtn = (ImageButton)findViewById(R.id.ib_back);
		ImageView chebtn=(ImageView)findViewById(R.id.chebtn);
		chebtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		TextView gWc =(TextView)findViewById(R.id.gouwuchebtn);
		gWc.setOnClickListener(this);
		collectBtn =(ImageView)findViewById(R.id.collectbtn);
		collectBtn.setOnClickListener(this);
		ImageView shareBtn = (ImageView)findViewById(R.id.fenxiang);
		shareBtn.setOnClickListener(this);
		wView =(WebView)findViewById(R.id.webView1);
		name=(TextView)findViewById(R.id.name);
		dec=(TextView)findViewById(R.id.desc);
		nowPrice=(TextView)findViewById(R.id.nowprice);
		beforePrice=(TextView)findViewById(R.id.beforprice);
		//设置中划线
		beforePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		num=(TextView)findViewById(R.id.num);
		pic =(ImageView)findViewById(R.id.imageView1);
		gGText=(TextView)findViewById(R.id.ggtext);
		numText=(TextView)findViewById(R.id.numtext);
	}
	/**
	 * Builds one centred TextView per entry in kinds, each in a RelativeLayout tagged with its
	 * index; DhListener reads that tag to know which tab was tapped.
	 */
	public void initNav(){
		for(int i=0;i<kinds.length;i++){
			 RelativeLayout layout = new RelativeLayout(this);
			 TextView view = new TextView(this);
			 view.setTextColor(Color.BLACK);
			 view.setTextSize(14);
	         view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
	                      LayoutParams.MATCH_PARENT));
	         view.setText(kinds[i]);
	         // Tab 1 starts highlighted to agree with the indicator and the spec view chosen in
	         // onCreate.
	         if(i==1){
	        	 view.setTextColor(getResources().getColor(R.color.themeblue));
	         }
	         textList.add(view);
	         LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                      LayoutParams.WRAP_CONTENT);
	         params.addRule(RelativeLayout.CENTER_IN_PARENT);
	         layout.addView(view, params);
	         
	         // Each tab box is 70 px high and uses integer division first, so for 1001 px it is
	         // (int)(333+0.5) = 333, which can be one pixel narrower than item_width.
	         mLinearLayout.addView(layout, (int)((mScreenWidth/3)+0.5f),70);
	         layout.setOnClickListener(new DhListener());
	         layout.setTag(i);
		}
	}
    /**
     * Handles a tab tap: slides the indicator from start to item_width*index over 100 ms, passes
     * textList and the index to TextChangeColor.changeTextBlueColor, then switches the content.
     * Example with item_width 360: going from tab 1 to tab 2 animates from 360 to 720.
     */
    public class DhListener implements OnClickListener{
  		@Override
  		public void onClick(View v) {
  			int local=(Integer)v.getTag();
  			Animation mAnimation = new TranslateAnimation( start ,  item_width*local, 0 , 0);
  			mAnimation.setFillAfter(true);
  			mAnimation.setDuration(100);
  			mImageView.startAnimation(mAnimation);
  			start = item_width*local;
  			TextChangeColor.changeTextBlueColor(textList, local, ProductContentActivity.this);
  			switch(local){
  			// Tabs 0 and 2 clear the web view and fetch their HTML again on every tap; only tab 1
  			// reuses a cached result.
  			case 0:
  				gGText.setVisibility(View.GONE);
  				wView.setVisibility(View.VISIBLE);
  				wView.clearView();
  				getDate();
  				break;
  			case 1:
  				gGText.setVisibility(View.VISIBLE);
  				wView.setVisibility(View.GONE);
  				if(ggString.equals("")){
  					getGGData();
  				}
  				else{
  					gGText.setText(ggString);
  				}
  				break;
  			case 2:
  				gGText.setVisibility(View.GONE);
  				wView.setVisibility(View.VISIBLE);
  				wView.clearView();
  				getBuy();
  				break;
  				default:
  				break;
  			}	
  		}
  	}
	int start = 0;
	
	/**
	 * 购买须知
	 */
	private void getBuy(){
		// Purchase notes are fetched as article_id "7" along with the uid/sid session; the reply
		// arrives in mHandler under code 111.
		String url="https://www.shop-backend.example/app/?url=/article";
		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(this, "uid"));
			one.put("sid", MyUser.getShare(this, "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String sessionStr = "{\"session\":"
				+ one.toString()
				+ ",\"article_id\":\"7\"}";
		AjaxParams sendParams = new AjaxParams();
		
		sendParams.put("json", sessionStr);
		
		// Logs the goods id, even though this request does not send it.
		Log.d("pos", "gooid==\"goods_id\":\""+prodId+"\"");
		LoadDialogDao dial = new LoadDialogDao(this,"正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(
				ProductContentActivity.this, mHandler, dial, sendParams,111,112);
		sendThread.thread(url);
	}
	/**
	 * Reads status.succeed and, on "1", loads data.html into the web view with no base URL and
	 * then turns on JavaScript, wide viewport and overview mode.
	 */
	private void setBuy(String string) throws JSONException{
		String stateStr =JsonDealTool.getOnedata(string, "status");
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
			String dateStr=JsonDealTool.getOnedata(string, "data");
			String html = JsonDealTool.getOnedata(dateStr, "html");
			Log.d("pos", "=="+dateStr);
			wView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null); 
			wView.getSettings().setJavaScriptEnabled(true);
		 	wView.getSettings().setUseWideViewPort(true);
		 	wView.getSettings().setLoadWithOverviewMode(true);
		 	wView.setWebChromeClient(new WebChromeClient());
		}
		else{
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	//请求接口
	//商品详情图文介绍
	public void getDate(){
		// Posts goods_id as a plain form field, not inside a json session; the reply comes back as
		// code 300.
		String sendUrl="https://www.shop-backend.example/app/?url=/goods/desc";
		
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("goods_id",prodId);
		LoadDialogDao dial = new LoadDialogDao(this,"正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(
				ProductContentActivity.this, mHandler, dial, sendParams,300,301);
		sendThread.thread(sendUrl);
	}
	/**
	 * Here the whole data value is the HTML, unlike setBuy, which reads data.html.
	 */
	public void setContDate(String result) throws JSONException{
		String stateStr =JsonDealTool.getOnedata(result, "status");
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
			String dateStr=JsonDealTool.getOnedata(result, "data");
			Log.d("pos", "=="+dateStr);
			wView.loadDataWithBaseURL(null, dateStr, "text/html", "utf-8", null); 
			wView.getSettings().setJavaScriptEnabled(true);
		 	wView.getSettings().setUseWideViewPort(true);
		 	wView.getSettings().setLoadWithOverviewMode(true);
		 	wView.setWebChromeClient(new WebChromeClient());
		}
		else{
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	public void getContentDate(){
		String sendUrl="https://www.shop-backend.example/app/?url=/goods";
		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(this, "uid"));
			one.put("sid", MyUser.getShare(this, "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Builds the JSON by concatenation, for example
		// {"session":{"uid":…,"sid":…},"goods_id":"<prodId>"}, and sends it as the "json" form
		// field.
		String sessionStr = "{\"session\":"
				+ one.toString()
				+ ",\"goods_id\":\""
				+ prodId
				+ "\"}";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json",sessionStr);
		Log.d("pos", "gooid==\"goods_id\":\""+prodId+"\"");
		LoadDialogDao dial = new LoadDialogDao(this,"正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(
				ProductContentActivity.this, mHandler, dial, sendParams,400,401);
		sendThread.thread(sendUrl);
	}
	/**
	 * Fills the header from data: name, brief, shop and market price, sold count and the first
	 * image. It also stores the share fields and shows the filled star only when collected is "1".
	 */
	public void setContentTopDate(String result) throws JSONException{
		String stateStr =JsonDealTool.getOnedata(result, "status");
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
			String dataStr=JsonDealTool.getOnedata(result, "data");
			Log.e("caonima", ""+dataStr);
			shareTitle=JsonDealTool.getOnedata(dataStr, "goods_name");
			name.setText(shareTitle);
			shareTxt=JsonDealTool.getOnedata(dataStr, "goods_brief");
			dec.setText(shareTxt);
			nowPrice.setText(JsonDealTool.getOnedata(dataStr, "shop_price"));
			beforePrice.setText(JsonDealTool.getOnedata(dataStr, "market_price"));
			num.setText("已售："+JsonDealTool.getOnedata(dataStr, "sum_goods"));
			String collectTag = JsonDealTool.getOnedata(dataStr, "collected");
			url=JsonDealTool.getOnedata(dataStr, "goods_url");
			if(collectTag.equals("1")){
				collectBtn.setBackgroundResource(R.drawable.productstar);
			}
			else{
				collectBtn.setBackgroundResource(R.drawable.productstarun);
			}
			// The image URL is nested: data.img is itself parsed again for its url field.
			imageUrl=JsonDealTool.getOnedata(JsonDealTool.getOnedata(dataStr, "img"),"url");
			imageLoader.displayImage(imageUrl, pic, options);
		}
		else{
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	//请求规格
	public void getGGData(){
		// Requests the spec text for the goods; the result arrives in setGGDate through code 600.
		String sendUrl="http://www.shop-backend.example/app/?url=/goods/guige";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("goods_id",prodId);
		LoadDialogDao dial = new LoadDialogDao(this,"正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(
				ProductContentActivity.this, mHandler, dial, sendParams,600,601);
		sendThread.thread(sendUrl);
	}
	public void setGGDate(String result) throws JSONException{
		String stateStr =JsonDealTool.getOnedata(result, "status");
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
			// Keeps the raw data string so later taps on tab 1 can show it without another
			// request.
			ggString=JsonDealTool.getOnedata(result, "data");
			gGText.setText(ggString);
		}
		else{
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.chebtn:
			i = new Intent();
			i.setClass(this, GouWuCheActivity.class);
			startActivity(i);
			break;
		case R.id.fenxiang://分享
			showShare();
			break;
		case R.id.collectbtn://收藏
			creatCollect();
			break;
		// Adds one unit of this goods with an empty spec to the cart; setDate handles the reply
		// under code 200.
		case R.id.gouwuchebtn:
			String sendUrl="https://www.shop-backend.example/app/?url=/cart/create";
			JSONObject one = new JSONObject();
			try {
				one.put("uid", MyUser.getShare(this, "uid"));
				one.put("sid", MyUser.getShare(this, "sid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String sessionStr = "{\"session\":"
					+ one.toString()
					+ ",\"goods_id\":\""
					+ prodId
					+ "\",\"number\":\"1\",\"spec\":\"\"}";
			AjaxParams sendParams = new AjaxParams();
			sendParams.put("json", sessionStr);
			
			LoadDialogDao dial = new LoadDialogDao(this,"正在进行中...");
			ThreadInterfaceObj sendThread = new BaseDatePostThread(
					ProductContentActivity.this, mHandler, dial, sendParams,200,201);
			sendThread.thread(sendUrl);
			break;
		}		
	}
	/**
	 * Shows the cart count returned after adding to the cart; unlike setcarNumDate, it makes the
	 * badge visible even when num is "0".
	 */
	public void setDate(String result) throws JSONException{
		String stateStr =JsonDealTool.getOnedata(result, "status");
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
			String dateStr=JsonDealTool.getOnedata(result, "data");
			String num = JsonDealTool.getOnedata(dateStr, "num");
			numText.setVisibility(View.VISIBLE);
			numText.setText(num);
		}
		else{
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Asks the server to collect this goods for the session user; the reply is handled by
	 * setCollectDate under code 500.
	 */
	public void creatCollect(){
		String sendUrl="https://www.shop-backend.example/app/?url=/user/collect/create";
		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(this, "uid"));
			one.put("sid", MyUser.getShare(this, "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String sessionStr = "{\"session\":"
				+ one.toString()
				+ ",\"goods_id\":\""
				+ prodId
				+ "\"}";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		LoadDialogDao dial = new LoadDialogDao(this,"正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(
				ProductContentActivity.this, mHandler, dial, sendParams,500,501);
		sendThread.thread(sendUrl);
	}
	/**
	 * On success it switches to the filled star, the same drawable setContentTopDate uses when
	 * collected is "1".
	 */
	public void setCollectDate(String result) throws JSONException{
		String stateStr =JsonDealTool.getOnedata(result, "status");
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
			Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			collectBtn.setBackgroundResource(R.drawable.productstar);
		}
		else{
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Sends only the session and gets back the cart item count as code 700.
	 */
	public void getCarNum(){
		String sendUrl="https://www.shop-backend.example/app/?url=/cart/num";
		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(this, "uid"));
			one.put("sid", MyUser.getShare(this, "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String sessionStr = "{\"session\":"
				+ one.toString()
				+ "}";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		LoadDialogDao dial = new LoadDialogDao(this,"正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(
				ProductContentActivity.this, mHandler, dial, sendParams,700,701);
		sendThread.thread(sendUrl);
	}
	public void setcarNumDate(String result) throws JSONException{
		String stateStr =JsonDealTool.getOnedata(result, "status");
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
			String dateStr=JsonDealTool.getOnedata(result, "data");
			String num = JsonDealTool.getOnedata(dateStr, "num");
			// The badge is hidden when the count is the string "0" and shown with the number
			// otherwise, e.g. "3" shows 3.
			if(!num.equals("0")){
				numText.setVisibility(View.VISIBLE);
				numText.setText(num);
			}
			else{
				numText.setVisibility(View.GONE);
			}
			
		}
		else{
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	 /**
	  * Opens ShareSDK's one-key share sheet with SSO turned off. The title, link, image and text
	  * come from the fields saved by setContentTopDate, and the text is shareTxt followed by a
	  * newline and url.
	  */
	 private void showShare() {
		  ShareSDK.initSDK(this);
	  	  OnekeyShare oks = new OnekeyShare();
	  	  //关闭sso授权
	  	  oks.disableSSOWhenAuthorize(); 
	  	// title标题
	  	oks.setTitle(shareTitle);
	  	 // titleUrl是标题的网络链接
	  	oks.setTitleUrl(url);
	  	// text是分享文本
	  	oks.setText(shareTxt+"\n"+url);
	  	oks.setImageUrl(imageUrl);
	  	// 分享链接
	  	Log.e("URL", ""+url);
	  	oks.setUrl(url);
	  	// comment是我对这条分享的评论
	  	oks.setComment("欢迎使用小马O2O服务客户端");
	  	// site是分享此内容的网站名称
	  	  oks.setSite(getString(R.string.app_name));
	  	// siteUrl是分享此内容的网站地址
	  	  oks.setSiteUrl(url);
	  	// 点击分享后领取积分
	  	oks.setOnShareButtonClickListener(new PlatformListFakeActivity.OnShareButtonClickListener() {
				@Override
				public void onClick(View v, List<Object> checkPlatforms) {
					jifen();
				}
	  	});	  	
	  	  // 启动分享GUI
	  	  oks.show(this);
	 }
	 /**
	  * Posts the session with jife_id "2" through the no-dialog thread. mHandler has no case for
	  * code 123 or 122, so that reply goes to the default branch.
	  */
	 private void jifen(){
		 String url = "https://www.shop-backend.example/app/?url=/jifen";

			JSONObject one = new JSONObject();
			try {
				one.put("uid", MyUser.getShare(this, "uid"));
				one.put("sid", MyUser.getShare(this, "sid"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			String sessionStr = "{\"session\":" + one.toString()
					+ ",\"jife_id\":\"2\"}";

			AjaxParams sendParams = new AjaxParams();
			sendParams.put("json", sessionStr);

		ThreadInterfaceObj sendThread = new BaseDateNoDialPostThread(this,
				mHandler, sendParams, 123, 122);
		sendThread.thread(url);
	 }
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread and may touch views. Each setter reads the "result" string from the message
	 * bundle, and JSON errors are only printed. Codes without a case, including each request's
	 * second code such as 112 or 401, fall through to default and do nothing.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = "";
			switch (msg.what) {
			case 111:
				try {
					setBuy(msg.getData().getString("result"));
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				break;
			case 200:

				result = msg.getData().getString("result");
				try {
					setDate(result);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case 300:
				String resultContent = msg.getData().getString("result");
				try {
					setContDate(resultContent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 400:
				String resultC = msg.getData().getString("result");
				try {
					setContentTopDate(resultC);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 500:
				String resultCollect = msg.getData().getString("result");
				try {
					setCollectDate(resultCollect);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 600:
				String resultgg = msg.getData().getString("result");
				try {
					setGGDate(resultgg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 700:
				String resultNum = msg.getData().getString("result");
				try {
					setcarNumDate(resultNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
			
				break;
			}
		}

	};

}
