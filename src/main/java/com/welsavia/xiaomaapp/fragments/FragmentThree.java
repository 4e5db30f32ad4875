/*
 * Shows a row of category tabs, an article list and an image banner, all filled from three server
 * requests. onActivityCreated measures the screen, sizes the sliding tab indicator to a quarter of
 * its width and asks for the categories. Each request posts its result to mHandler under a what
 * code (200, 300 or 400), and the handler parses the JSON into kindList, list or bannerList. When
 * the categories arrive, the tabs are built and the first category's list and banner are
 * requested. Tapping a tab slides the indicator and reloads both for that category, and tapping an
 * article opens a detail screen.
 */
package com.welsavia.xiaomaapp.fragments;

import android.content.Intent;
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.activity.FindContentInfoActivity;
import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.activity.XiaoMaApplication;
import com.welsavia.xiaomaapp.adapters.FindListAdapter;
import com.welsavia.xiaomaapp.adapters.ImageBannerAdapter;
import com.welsavia.xiaomaapp.beans.FindKindBean;
import com.welsavia.xiaomaapp.beans.FindListBean;
import com.welsavia.xiaomaapp.beans.KindBannerBean;
import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.myviews.CircleFlowIndicator;
import com.welsavia.xiaomaapp.myviews.ViewFlow;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;
import com.welsavia.xiaomaapp.tools.TextChangeColor;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class FragmentThree extends Fragment implements OnClickListener,OnItemClickListener{
	/**
	 * Full display width in pixels; tab widths and the indicator width are derived from it.
	 */
	private int mScreenWidth;
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;
	private ImageView mImageView;
	XiaoMaApplication xmApp;
	String[] kinds={"笑谈","把握人生","精彩世界","评评理"};
	/**
	 * Width of one tab slot, a quarter of the screen rounded to the nearest pixel; the indicator
	 * moves in steps of this size.
	 */
	private int item_width;
	List<FindKindBean> kindList = new ArrayList<FindKindBean>();
	List<FindListBean> list = new ArrayList<FindListBean>();
	List<TextView> textList = new ArrayList<TextView>();
	List<KindBannerBean> bannerList = new ArrayList<KindBannerBean>();
	ListView lView;
	private ViewFlow viewFlow;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_three, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mHorizontalScrollView = (HorizontalScrollView) getView().findViewById(R.id.hsv_view);
		mLinearLayout = (LinearLayout) getView().findViewById(R.id.hsv_content);
		mImageView = (ImageView) getView().findViewById(R.id.img1);
		// Adding 0.5 before the int cast rounds: 1080/4.0 = 270.0 gives 270, while 1082/4.0 =
		// 270.5 gives 271.
		item_width = (int) (mScreenWidth / 4.0 + 0.5);
		mImageView.getLayoutParams().width = item_width;
		// Views are looked up before the request starts, because the response handlers write into
		// lView and viewFlow.
		InItObj();
		getinitNavDate();
	}

	@Override
	public void onStart() {
		super.onStart();
		
		
	}

	public void InItObj() {
		lView = (ListView)getView().findViewById(R.id.listView1);
		lView.setOnItemClickListener(this);
		
		// Searched in the whole activity window rather than only this fragment's view, like the
		// banner indicator in setActivity.
		viewFlow = (ViewFlow)getActivity().findViewById(R.id.viewflow);
	}
	
	
	//加载分类导航
		public void getinitNavDate(){
			
  // 1.服务器地址类:
  String sendUrl = "http://www.shop.example/app/?url=/shopHelp";//接口地址
  // 3.进度条:
  LoadDialogDao dial = new LoadDialogDao(getActivity(), "正在进行中...");
  // 4.线程类:
  ThreadInterfaceObj sendThread = new BaseDatePostThread(getActivity(),
		  mHandler, dial, null, 200,
			    201);
  // 5.开始:
  sendThread.thread(sendUrl);
		}
	
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the fragment, so the
	 * parsing and view updates below run on that thread. Each response arrives as a "result"
	 * string in the message's Bundle.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) {//已离开该页面，不再处理返回的数据
				return;
			}
			// These codes match the first code given to each BaseDatePostThread; any other what
			// value is ignored.
			switch (msg.what) {
			
			case 200:
				String result = msg.getData().getString("result");
				// 2.处理相关json
				try {
					setKindDate(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 300:
				String resultList = msg.getData().getString("result");
				try {
					setDate(resultList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case 400:
				String resultBan = msg.getData().getString("result");
				try {
					setBannerDate(resultBan);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			}
		}
	};
	
	/**
	 * Current x offset of the indicator in pixels, starting at tab 0. DhListener uses it as the
	 * start point of the next slide.
	 */
	int start = 0;
	/**
	 * 处理分类导航
	 * @param result
	 */
	public void setKindDate(String result) throws JSONException{
		// 处理状态:
		String stateStr = JsonDealTool.getOnedata(result, "status");
		// Success means the "succeed" field inside "status" equals the string "1"; otherwise its
		// "error_desc" is shown as a toast.
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			String[] array = JsonDealTool.getArray(JsonDealTool.getOnedata(result,
					 "data"));
			// The categories of this response replace any earlier ones, so the tab indexes follow
			// its order.
			kindList.clear();
			for(int i=0;i<array.length; i++){
				String str = array[i];
				FindKindBean info = JsonDealTool.json2Bean(str, FindKindBean.class);
				kindList.add(info);
			} 
			initNav();
			// Only the first category loads on its own, which matches tab 0 being highlighted and
			// the indicator starting at 0.
			if(kindList.size() > 0){
				getListDate(kindList.get(0).getCat_id());
				getBannerDate(kindList.get(0).getCat_id());
			}
			
			
		} else {
			Toast.makeText(getActivity(), JsonDealTool.getOnedata(stateStr, "error_desc"),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 加载列表
	 * @param cat_id
	 */
	public void getListDate(String cat_id){
		// 1.服务器地址类:
		  String sendUrl = "http://www.shop.example/app/?url=/articlelist";//接口地址
		  // 2.发送数据类:
		  AjaxParams sendParams = new AjaxParams();
		  // The category id is the only parameter, and the reply comes back to mHandler as code
		  // 300.
		  sendParams.put("cat_id", cat_id);
		  // 3.进度条:
		  LoadDialogDao dial = new LoadDialogDao(getActivity(), "正在进行中...");
		  // 4.线程类:
		  ThreadInterfaceObj sendThread = new BaseDatePostThread(getActivity(),
				  mHandler, dial, sendParams, 300, 301);
		  // 5.开始:
		  sendThread.thread(sendUrl);
	}
	
	public void setDate(String result) throws JSONException{
		// The list is emptied before the status check, so a failed response still clears the
		// previous items; the list view is told so.
		list.clear();
		// Only a FindListAdapter is ever set on lView here, so the cast holds once a list has
		// loaded.
		if (lView.getAdapter() != null) {
			((FindListAdapter) lView.getAdapter()).notifyDataSetChanged();
		}
		// 处理状态:
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			String[] array = JsonDealTool.getArray(JsonDealTool.getOnedata(result,
					 "data"));
			for(int i=0;i<array.length; i++){
				String str = array[i];
				FindListBean info = JsonDealTool.json2Bean(str, FindListBean.class);
				// The raw "file_url" field is stored separately, and onItemClick later passes it
				// on as the "imgurl" extra.
				info.setFile_urlStr( JsonDealTool.getOnedata(str,"file_url"));
				list.add(info);
			} 
			// A new adapter is built over the same list object after each successful response.
			FindListAdapter findAdapter = new FindListAdapter(getActivity(), list);
			lView.setAdapter(findAdapter);
		} else {
			Toast.makeText(getActivity(), JsonDealTool.getOnedata(stateStr, "error_desc"),
					Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public void getBannerDate(String cat_id){
		// 1.服务器地址类:
		  String sendUrl = "http://www.shop.example/app/?url=/articlelisttop";//接口地址
		  // 2.发送数据类:
		  AjaxParams sendParams = new AjaxParams();
		  sendParams.put("cat_id", cat_id);
		  // 3.进度条:
		  LoadDialogDao dial = new LoadDialogDao(getActivity(), "正在进行中...");
		  // 4.线程类:
		  ThreadInterfaceObj sendThread = new BaseDatePostThread(getActivity(),
				  mHandler, dial, sendParams, 400, 401);
		  // 5.开始:
		  sendThread.thread(sendUrl);
	}
	
	/**
	 * 设置广告
	 * @param result
	 * @throws JSONException 
	 */
	public void setBannerDate(String result) throws JSONException{
		// Cleared first so the new banners replace the previous category's banners.
		bannerList.clear();
		// 处理状态:
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			String[] array = JsonDealTool.getArray(JsonDealTool.getOnedata(result,
					 "data"));
			for(int i=0;i<array.length; i++){
				String str = array[i];
				KindBannerBean info = JsonDealTool.json2Bean(str, KindBannerBean.class);
				bannerList.add(info);
			} 
			if(bannerList.size() > 0){
				setActivity();
			}
			
		} else {
			Toast.makeText(getActivity(), JsonDealTool.getOnedata(stateStr, "error_desc"),
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 构建Banner
	 */
	public void setActivity(){
		viewFlow.setAdapter(new ImageBannerAdapter(getActivity(),bannerList));
		// The side buffer is set to the banner count, e.g. 3 for three banners.
		viewFlow.setmSideBuffer(bannerList.size());
		
		CircleFlowIndicator indic = (CircleFlowIndicator)getActivity().findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		
		
		viewFlow.setTimeSpan(2000);// 图片轮播时间时间设置
		viewFlow.setSelection(0); 
		// Starting the timer after setSelection(0) makes each rebuilt carousel begin at its first
		// image.
		viewFlow.startAutoFlowTimer();
		
		  
	}
	
	/**
	 * 分类构建导航
	 */
	public  void initNav(){
		// Cleared so that textList indexes line up with the tags 0..n-1 set on the new tabs.
		textList.clear();
		for (int i = 0; i < kindList.size(); i++) {
			RelativeLayout layout = new RelativeLayout(getActivity());
			TextView view = new TextView(getActivity());// 初始化分类文字
			view.setTextColor(getActivity().getResources().getColor(R.color.darkwhite));
			
			view.setTextSize(15);
			
			view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			
			view.setText(kindList.get(i).getName());
			
			// The first tab starts white and the rest start dark white, matching the indicator's
			// starting position.
			if(i == 0){
				view.setTextColor(getResources().getColor(R.color.white));
			}
			textList.add(view);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(view, params);
			
			// Here the division is integer division first, so 1082/4 = 270 plus 0.5F casts to 270,
			// while item_width is 271. Each tab is 70 pixels high.
			mLinearLayout.addView(layout, (int)(mScreenWidth/4 +0.5F), 70);
			layout.setOnClickListener(new DhListener());
			// The tag is the tab's index in kindList, which DhListener reads back to pick the
			// category.
			layout.setTag(i);  
		}
	
	}
	
	@Override
	public void onClick(View v) {
	}

	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		FindListBean info = (FindListBean) parent.getItemAtPosition( position);
		Intent  i = new Intent( getActivity(),FindContentInfoActivity.class);
		// The article id, title, content and image URL are handed to the detail screen as four
		// string extras.
		i.putExtra("act_id", info.getArticle_id());
		i.putExtra("title", info.getTitle());
		i.putExtra("context", info.getContent());
		i.putExtra("imgurl", info.getFile_urlStr());
		Log.d("tag", "---------act_id:  "+info.getArticle_id());
		startActivity(i);
	}

	
	public class DhListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			
			int local = (Integer) v.getTag(); 
			
			// The slide goes from the old offset to the tapped tab's offset; with item_width 270,
			// a tap on tab 2 from tab 0 moves 0 → 540.
			Animation mAnimation = new TranslateAnimation((start),(item_width)*local, 0, 0);
			
			
			// A translate animation does not move the view's layout, so fill-after keeps the image
			// drawn at its end point.
			mAnimation.setFillAfter(true);
			mAnimation.setDuration(100);
			mImageView.startAnimation(mAnimation);
			// Saved so the next tap slides from where this animation ended rather than from 0.
			start = item_width * local;
			   
			// The whole tab text list and the tapped index are passed so the tab colours change
			// with the selection.
			TextChangeColor.changeTextColor(textList, local, getActivity());
			
			/**
			 * 切换分类
			 */
			if(kindList.size() > 0){
				// Both the list and the banner are reloaded for the chosen category, each through
				// its own request.
				getListDate(kindList.get(local).getCat_id());
				getBannerDate(kindList.get(local).getCat_id());
			}
			
			
		}	
	}
	 
}
