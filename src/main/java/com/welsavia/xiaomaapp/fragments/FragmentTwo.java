/*
 * Runs a shop category screen that has up to four top category slots, a left list of
 * subcategories, a right list of products, a sort bar and a cart count badge. onActivityCreated
 * builds the sort bar and looks up the views, then getTopKind posts the first request. Each
 * response comes back to mHandler with a message code, and each code's handler starts the next
 * request: top categories (200) load the first top category's subcategories (300), which load the
 * first subcategory's products (400). leftId and paixun hold the current subcategory and sort key,
 * and the left list, top slots and sort bar all read or reset them. onStart requests the cart
 * count (700), and the product adapter's callback updates the same badge.
 */
package com.welsavia.xiaomaapp.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welsavia.xiaomaapp.activity.GouWuCheActivity;
import com.welsavia.xiaomaapp.activity.LoginActivity;
import com.welsavia.xiaomaapp.activity.ProductContentActivity;
import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.activity.SearchActivity;
import com.welsavia.xiaomaapp.activity.XiaoMaApplication;
import com.welsavia.xiaomaapp.adapters.SCLeftAdapter;
import com.welsavia.xiaomaapp.adapters.SCRightAdapter;
import com.welsavia.xiaomaapp.beans.SCKindBean;
import com.welsavia.xiaomaapp.beans.SCProductListBean;
import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.newss.MyUser;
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

public class FragmentTwo extends Fragment implements OnClickListener{
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;
	private ImageView mImageView;
	/**
	 * Sort bar labels in kinds order, so a cell's tag is also its index here.
	 */
	List<TextView> textList = new ArrayList<TextView>();
	ListView leftLView;
	ListView rightLView;
	TextView numText;
	/**
	 * Sort options by index: 0 is the default order, 1 is sales and 2 is price. DhListener
	 * rewrites the arrow to show the direction.
	 */
	String kinds[] = {"默认","销量↓","价格↓"};
	private int mScreenWidth;//屏幕宽度
	XiaoMaApplication xmApp;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * These three lists are parallel and indexed by top slot 0 to 3, and InItObj fills them in the
	 * same order, so slot i of each belongs to the same category.
	 */
	List<LinearLayout> layoutTopList = new ArrayList<LinearLayout>();
	List<ImageView> picTopList = new ArrayList<ImageView>();
	List<TextView> textTopList = new ArrayList<TextView>();
	/**
	 * Index matches the tag that setTopLayout puts on each top slot.
	 */
	List<SCKindBean> topKindList = new ArrayList<SCKindBean>();
	List<SCKindBean> leftKindList = new ArrayList<SCKindBean>();
	List<SCProductListBean> productList = new ArrayList<SCProductListBean>();
	SCLeftAdapter scLeftAdapter;
	SCRightAdapter scRightAdapter;
	/**
	 * Stays empty until setleftKindDate picks the first subcategory, and topKindListener empties
	 * it again when the top category changes.
	 */
	String leftId = "";
	/**
	 * Sent as sort_by. It starts at id_asc to match the default label that initNav highlights.
	 */
	String paixun = "id_asc";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_two, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		xmApp = (XiaoMaApplication) getActivity().getApplication();
		DisplayMetrics dm = new DisplayMetrics(); 
        //取得窗口属性 
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //窗口的宽度 
        mScreenWidth = dm.widthPixels; 
		
		mHorizontalScrollView = (HorizontalScrollView) getView().findViewById(R.id.hsv_view);
		numText = (TextView) getView().findViewById(R.id.numtext);
		mLinearLayout = (LinearLayout) getView().findViewById(R.id.hsv_content);
		mImageView = (ImageView) getView().findViewById(R.id.img1);
		
		// mScreenWidth / 4 is integer division, so the remainder is dropped before the cast; a
		// 1080 pixel screen gives 270.
		item_width = (int) (mScreenWidth / 4 + 0.5f);    //一个Item宽度为屏幕宽度的1/4
		// The indicator spans exactly one sort cell, because DhListener moves it in steps of
		// item_width.
		mImageView.getLayoutParams().width = item_width;
		
		options = ImgDealTool.getInterNetImage();
		// initNav needs mLinearLayout and mScreenWidth from above. InItObj must fill the slot
		// lists and the left adapter before any response reaches mHandler.
		initNav();
		InItObj();
		getTopKind();
	}
	
	public void InItObj(){
		LinearLayout searchLayout = (LinearLayout) getView().findViewById(R.id.searchlayout);
		searchLayout.setOnClickListener(this);
		leftLView = (ListView) getView().findViewById(R.id.leftlview);
		leftLView.setOnItemClickListener(new leftItemListener());
		rightLView = (ListView) getView().findViewById(R.id.rightlview);
		rightLView.setOnItemClickListener(new rightItemListener());
		// Binds an empty list first so the left ListView has an adapter before data arrives;
		// setLeftLayout replaces it later.
		scLeftAdapter = new SCLeftAdapter(getActivity(),leftKindList);
		leftLView.setAdapter(scLeftAdapter);
		scLeftAdapter.setIsShowTag(0);
		LinearLayout topLayoutOne = (LinearLayout) getView().findViewById(R.id.topone);
		LinearLayout topLayoutTwo = (LinearLayout) getView().findViewById(R.id.toptwo);
		LinearLayout topLayoutThree = (LinearLayout) getView().findViewById(R.id.topthree);
		LinearLayout topLayoutFour = (LinearLayout) getView().findViewById(R.id.topfour);
		// Clearing first keeps exactly four entries if this runs again for a new view.
		layoutTopList.clear();
		layoutTopList.add(topLayoutOne);
		layoutTopList.add(topLayoutTwo);
		layoutTopList.add(topLayoutThree);
		layoutTopList.add(topLayoutFour);
		
		ImageView iV_sousuo = (ImageView) getView().findViewById(R.id.searchbtn);
		ImageView iV_che = (ImageView) getView().findViewById(R.id.chebtn);
		iV_sousuo.setOnClickListener(this);
		iV_che.setOnClickListener(this);
		
		//顶部分类图片
		ImageView topPicOne = (ImageView) getView().findViewById(R.id.toppic_one);
		ImageView topPicTwo = (ImageView) getView().findViewById(R.id.toppic_two);
		ImageView topPicThree = (ImageView) getView().findViewById(R.id.toppic_three);
		ImageView topPicFour = (ImageView) getView().findViewById(R.id.toppic_four);
		picTopList.clear();
		picTopList.add(topPicOne);
		picTopList.add(topPicTwo);
		picTopList.add(topPicThree);
		picTopList.add(topPicFour);
		
		TextView topTextOne = (TextView) getView().findViewById(R.id.toptext_one);
		TextView topTextTwo = (TextView) getView().findViewById(R.id.toptext_two);
		TextView topTextThree = (TextView) getView().findViewById(R.id.toptext_three);
		TextView topTextFour = (TextView) getView().findViewById(R.id.toptext_four);
		textTopList.clear();
		textTopList.add(topTextOne);
		textTopList.add(topTextTwo);
		textTopList.add(topTextThree);
		textTopList.add(topTextFour);
	}
	
	public void initNav(){
		textList.clear();
		// One cell per kinds entry, each 70 pixels high. The tag i on each cell tells DhListener
		// which sort was tapped.
		for(int i=0;i<kinds.length;i++){
			RelativeLayout layout = new RelativeLayout(getActivity());
			TextView view = new TextView(getActivity());
			view.setTextColor(Color.BLACK);
			view.setTextSize(14);
			view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			view.setText(kinds[i]);
			// The first option starts highlighted to match the initial paixun.
			if(i==0){
				view.setTextColor(getResources().getColor(R.color.themeblue));
			}
			textList.add(view);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(view, params);
			// The width uses the same formula as item_width, so the sliding indicator lines up
			// with each cell.
			mLinearLayout.addView(layout,(int) (mScreenWidth / 4 + 0.5f),70);
			layout.setOnClickListener(new DhListener());
			layout.setTag(i);
		}
	}
	
	/**
	 * A cat_id of "0" asks for the root categories; the result reaches mHandler as code 200.
	 */
	public void getTopKind(){
		String sendUrl = "http://www.shop.example/app/?url=/category";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("cat_id", "0");
		LoadDialogDao dial = new LoadDialogDao(getActivity(), "正在进行中...");
		// The thread receives mHandler and two message codes, and mHandler handles only the first
		// one (200).
		ThreadInterfaceObj sendThread = new BaseDatePostThread(getActivity(), mHandler, dial, sendParams, 200, 201);
		sendThread.thread(sendUrl);
	}
	
	/**
	 * Sends each result to its parser by message code. Each case reads the "result" string from
	 * the message's data bundle, and a JSON error is only printed, so the screen stays as it was.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) {//已离开该页面，不再处理返回的数据
				return;
			}
			switch (msg.what) {
			case 200://顶层分类
				String result = msg.getData().getString("result");
				try {
					setTopKindDate(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 300://左边分类
				String resultLeft = msg.getData().getString("result");
				try {
					setleftKindDate(resultLeft);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 400://商品
				String resultProduct = msg.getData().getString("result");
				try {
					setProductDate(resultProduct);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 700://购物车数量
				String resultNum = msg.getData().getString("result");
				try {
					setcarNumDate(resultNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	public void setTopKindDate(String result) throws JSONException{
		// The response nests a status object whose succeed field is "1" on success. Any other
		// value shows error_desc in a toast.
		String stateStr = JsonDealTool.getOnedata(result, "status");
		String state = JsonDealTool.getOnedata(stateStr, "succeed");
		if(state.equals("1")){
			String dateStr = JsonDealTool.getOnedata(result, "data");
			String dateArray[] = JsonDealTool.getArray(dateStr);
			topKindList.clear();
			for(int i=0;i<dateArray.length;i++){
				String jsonStr = dateArray[i];
				SCKindBean kindInfo = JsonDealTool.json2Bean(jsonStr, SCKindBean.class);
				topKindList.add(kindInfo);
			}
			// Binds up to four slots, highlights the first, and then requests the first category's
			// subcategories. With an empty list the chain stops here and the left and product
			// lists keep their old contents.
			setTopLayout(topKindList);
			setTextColor(0);
			if(topKindList.size()>0){
				getLeftKind(topKindList.get(0).getId());
			}
		}
		else{
			Toast.makeText(getActivity(), JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	
	public class topKindListener implements OnClickListener{ 

		@Override 
		public void onClick(View arg0) { 
			// Clears the products and binds a fresh empty adapter, so the old category's products
			// disappear while the new subcategories load.
			productList.clear();
			scRightAdapter = new SCRightAdapter(getActivity(), productList);
			rightLView.setAdapter(scRightAdapter);
			leftId="";
			// The tag is the slot index set in setTopLayout, which is also the position in
			// topKindList.
			int position = (Integer) arg0.getTag();
			getLeftKind(topKindList.get(position).getId());
			setTextColor(position);
		}
	
	}
	
	public void setTopLayout(List<SCKindBean> list){
		// only as many categories as there are top slots
		for(int i=0;i<list.size() && i<layoutTopList.size();i++){
			layoutTopList.get(i).setVisibility(View.VISIBLE);
			layoutTopList.get(i).setOnClickListener(new topKindListener());
			layoutTopList.get(i).setTag(i);
			textTopList.get(i).setText(list.get(i).getName());
			imageLoader.displayImage(list.get(i).getCat_ico(), picTopList.get(i),options);
		}
	}
	
	/**
	 * Uses the same endpoint as getTopKind but with a parent id, and the result comes back as code
	 * 300.
	 */
	public void getLeftKind(String id){
		String sendUrl = "http://www.shop.example/app/?url=/category";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("cat_id", id);
		LoadDialogDao dial = new LoadDialogDao(getActivity(), "正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(getActivity(), mHandler, dial, sendParams, 300, 301);
		sendThread.thread(sendUrl);
	}
	
	public void setleftKindDate(String result) throws JSONException{
		// Clearing and notifying before parsing empties the visible left list even when the
		// response reports failure.
		leftKindList.clear();
		scLeftAdapter.notifyDataSetChanged();
		String stateStr = JsonDealTool.getOnedata(result, "status");
		String state = JsonDealTool.getOnedata(stateStr, "succeed");
		if(state.equals("1")){
			String dateStr = JsonDealTool.getOnedata(result, "data");
			String dateArray[] = JsonDealTool.getArray(dateStr);
			for(int i=0;i<dateArray.length;i++){
				String jsonStr = dateArray[i];
				SCKindBean kindInfo = JsonDealTool.json2Bean(jsonStr, SCKindBean.class);
				leftKindList.add(kindInfo);
			}
			setLeftLayout(leftKindList);
			if(leftKindList.size()>0){
				// The first subcategory is chosen automatically, and products are requested with
				// the current paixun, so the chosen sort carries over between categories.
				leftId = leftKindList.get(0).getId();
				getProductListDate(leftId,paixun);
			}
		}
		else{
			Toast.makeText(getActivity(), JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void setLeftLayout(List<SCKindBean> list){
		// Replacing the field keeps leftItemListener's setIsShowTag call on the adapter that is
		// currently bound.
		scLeftAdapter = new SCLeftAdapter(getActivity(),list);
		leftLView.setAdapter(scLeftAdapter);
		scLeftAdapter.setIsShowTag(0);
	}
	
	public void getProductListDate(String category_id,String sort_by){
		Log.d("uuu", "category_id"+category_id);
		Log.d("uuu", "leftid"+leftId);
		String sendUrl = "http://www.shop.example/app/?url=/categorylist";
		// The request body is assembled as a string. It holds a filters object with the category,
		// sort key and the application's school id, a pagination object asking for page "1" with
		// up to 2000 items, and suppliers_id repeated at the top level as a quoted string, for
		// example {"filters":{...},"pagination":{"page":"1","count":"2000"},"suppliers_id":"..."}.
		JSONObject one = new JSONObject();
		try {
			one.put("category_id", category_id);
			one.put("sort_by", sort_by);
			one.put("suppliers_id", xmApp.getSchoolId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject two = new JSONObject();
		try {
			two.put("page", "1");
			two.put("count", "2000");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String sessionStr = "{\"filters\":"+one.toString()+",\"pagination\":"+two.toString()+",\"suppliers_id\":\""+xmApp.getSchoolId()+"\"}";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		LoadDialogDao dial = new LoadDialogDao(getActivity(), "正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(getActivity(), mHandler, dial, sendParams, 400, 401);
		sendThread.thread(sendUrl);
	}
	
	public void setProductDate(String result) throws JSONException{
		productList.clear();
		// No adapter exists until the first product response or top slot tap, hence the null
		// check.
		if(scRightAdapter != null){
			scRightAdapter.notifyDataSetChanged();
		}
		String stateStr = JsonDealTool.getOnedata(result, "status");
		String state = JsonDealTool.getOnedata(stateStr, "succeed");
		if(state.equals("1")){
			String dateStr = JsonDealTool.getOnedata(result, "data");
			String dateArray[] = JsonDealTool.getArray(dateStr);
			for(int i=0;i<dateArray.length;i++){
				String jsonStr = dateArray[i];
				SCProductListBean info = JsonDealTool.json2Bean(jsonStr, SCProductListBean.class);
				// Image URLs sit in a nested "img" object, and the code copies them into the bean
				// one field at a time.
				String imgStr = JsonDealTool.getOnedata(jsonStr, "img");
				info.setThumb(JsonDealTool.getOnedata(imgStr, "thumb"));
				info.setUrl(JsonDealTool.getOnedata(imgStr, "url"));
				info.setSmall(JsonDealTool.getOnedata(imgStr, "small"));
				productList.add(info);
			}
			scRightAdapter = new SCRightAdapter(getActivity(), productList);
			// Passing touchChe lets cart changes made from a product row update the badge.
			scRightAdapter.setTouchChe(touchChe);
			rightLView.setAdapter(scRightAdapter);
		}
		else{
			Toast.makeText(getActivity(), JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	
	public class leftItemListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			SCKindBean info = (SCKindBean) arg0.getItemAtPosition(arg2);
			// Marks the tapped row and stores its id, so later sort taps reload this subcategory.
			scLeftAdapter.setIsShowTag(arg2);
			leftId  = info.getId();
			getProductListDate(leftId,paixun);
		}
		
	}
	
	public class rightItemListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			// Without user info the tap opens the login screen instead of the product page, which
			// receives the goods id as "prod_id".
			if(xmApp.getuMsgInfo() == null){
				Intent in = new Intent(getActivity(), LoginActivity.class);
				startActivity(in);
			}
			else{
				SCProductListBean info = (SCProductListBean) arg0.getItemAtPosition(arg2);
				String prodId = info.getGoods_id();
				Intent pIntent = new Intent(getActivity(), ProductContentActivity.class);
				pIntent.putExtra("prod_id", prodId);
				startActivity(pIntent);
			}
		}
		
	}

	@Override
	public void onStart() {
		// Runs on every start, so the badge refreshes when the user returns, for example from the
		// cart screen.
		getCarNum();
		super.onStart();
	}
	
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.searchbtn:
			Intent searchIntent = new Intent();
			searchIntent.setClass(getActivity(), SearchActivity.class);
			startActivity(searchIntent);
			break;
		case R.id.chebtn:
			// The cart needs a logged-in user, so otherwise the login screen opens.
			if(xmApp.getuMsgInfo() == null){
				Intent ic = new Intent();
				ic.setClass(getActivity(), LoginActivity.class);
				startActivity(ic);
			}
			else{
				Intent ic = new Intent();
				ic.setClass(getActivity(), GouWuCheActivity.class);
				startActivity(ic);
			}
			break;
		}
	}
	
	public void getCarNum(){
		String sendUrl = "https://www.shop.example/app/?url=/cart/num";
		JSONObject one = new JSONObject();
		try {
			// uid and sid come from MyUser's stored values and are wrapped as {"session":{...}} in
			// the json parameter; the reply arrives as code 700.
			one.put("uid", MyUser.getShare(getActivity(), "uid"));
			one.put("sid", MyUser.getShare(getActivity(), "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String sessionStr = "{\"session\":"+one.toString()+"}";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		LoadDialogDao dial = new LoadDialogDao(getActivity(), "正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(getActivity(), mHandler, dial, sendParams, 700, 701);
		sendThread.thread(sendUrl);
	}
	
	public void setcarNumDate(String result) throws JSONException{
		String stateStr = JsonDealTool.getOnedata(result, "status");
		String resultStr = JsonDealTool.getOnedata(stateStr, "succeed");
		if(resultStr.equals("1")){
			String dateStr = JsonDealTool.getOnedata(result, "data");
			String num = JsonDealTool.getOnedata(dateStr, "num");
			// A count of "0" hides the badge, and any other string is shown as it is.
			if(!num.equals("0")){
				numText.setVisibility(View.VISIBLE);
				numText.setText(num);
			}
			else{
				numText.setVisibility(View.GONE);
			}
		}
		else{
			Toast.makeText(getActivity(), JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The product adapter reports a new cart count here, and the badge follows the same show or
	 * hide rule as setcarNumDate.
	 */
	SCRightAdapter.onTouchChe touchChe = new SCRightAdapter.onTouchChe() {

		@Override
		public void getChenum(String num) {
			if(!num.equals("0")){
				numText.setVisibility(View.VISIBLE);
				numText.setText(num);
			}
			else{
				numText.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Shows slot i in bold red and every other slot in dark gray; an i outside 0 to 3 leaves all
	 * slots gray.
	 */
	public void setTextColor(int i){
		for(int j=0;j<textTopList.size();j++){
			if(j==i){
				textTopList.get(j).setTextColor(getActivity().getResources().getColor(R.color.red));
				textTopList.get(j).getPaint().setFakeBoldText(true);
			}
			else{
				textTopList.get(j).setTextColor(getActivity().getResources().getColor(R.color.darkgray));
				textTopList.get(j).getPaint().setFakeBoldText(false);
			}
		}
	}
	
	/**
	 * The x offset where the indicator was left by the last animation, used as the starting point
	 * of the next one.
	 */
	int start=0;
	private int item_width;
	public class DhListener implements OnClickListener{		//水平滚动条监听器

		@Override
		public void onClick(View v) {
			// Sort taps are ignored, with a toast, until subcategories have loaded.
			if(leftKindList.size()>0){
				int local = (Integer) v.getTag();
				// With item_width 270, moving from cell 0 to cell 2 animates from 0 to 540;
				// fillAfter keeps the indicator at 540 once it stops.
				TranslateAnimation mAnimation = new TranslateAnimation(start,item_width*local,0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(100);
				mImageView.startAnimation(mAnimation);
				start = item_width*local;
				TextChangeColor.changeTextBlueColor(textList, local, getActivity());
				// Tapping sales or price again flips between _desc and _asc, while a first tap
				// coming from another sort starts at _desc. The other sort's label is reset to ↓,
				// and the default option resets both labels.
				switch(local){
				case 0:
					paixun = "id_asc";
					textList.get(2).setText("价格↓");
					textList.get(1).setText("销量↓");
					break;
				case 1:
					if(paixun.equals("sales_desc")){
						paixun = "sales_asc";
						textList.get(local).setText("销量↑");
						textList.get(2).setText("价格↓");
					}
					else if(paixun.equals("sales_asc")){
						paixun = "sales_desc";
						textList.get(local).setText("销量↓");
						textList.get(2).setText("价格↓");
					}
					else{
						paixun = "sales_desc";
						textList.get(local).setText("销量↓");
						textList.get(2).setText("价格↓");
					}
					break;
				case 2:
					if(paixun.equals("price_desc")){
						paixun = "price_asc";
						textList.get(local).setText("价格↑");
						textList.get(1).setText("销量↓");
					}
					else if(paixun.equals("price_asc")){
						paixun = "price_desc";
						textList.get(local).setText("价格↓");
						textList.get(1).setText("销量↓");
					}
					else{
						paixun = "price_desc";
						textList.get(local).setText("价格↓");
						textList.get(1).setText("销量↓");
					}
					break;
				}
				// Reloads the current subcategory with the new sort key.
				getProductListDate(leftId,paixun);
			}
			else{
				Toast.makeText(getActivity(), "无分类数据", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
}
