/*
 * Shows the orders of the user whose uid and sid MyUser stores, in three tabs (awaiting payment,
 * awaiting receipt, awaiting review) that share one ListView, with each tab's list fetched from
 * one order-list endpoint using a different type value. BaseDatePostThread runs each request and
 * reports back through mHandler with a what code. The handler passes the JSON text to the matching
 * set method, which either rebuilds a list and its count dot or, for codes 800 and 900, only
 * updates the dot. A tab bar built in initNav, plus a sliding indicator image, marks the chosen
 * tab. tag1 records the chosen tab so that onStart reloads it each time the screen becomes
 * visible, and tapping an order opens a detail or review screen and closes this one.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.adapters.MyDingDanAdapter;
import com.welsavia.xiaomaapp.beans.MyDingDanBean;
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
 * 我的订单
 *
 */
public class MyDingDanActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * One list serves all three tabs; each successful load replaces its adapter, so the tab whose
     * reply arrived last is the one shown.
     */
    ListView lView;
    /**
     * Adapter for the awaiting-payment tab, kept in a field, while the other two tabs build theirs
     * as locals.
     */
    MyDingDanAdapter dfkAdapter;

    // 滑动导航
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mLinearLayout;
    /**
     * Indicator bar under the tabs; it is resized to one tab width and slid with
     * TranslateAnimation rather than moved by layout.
     */
    private ImageView mImageView;
    private int mScreenWidth; // 屏幕宽度
    private int item_width; // 导航宽度
    /**
     * 当前选中位置
     */
    int local;
    // 动画初始位置
    int start = 0;
    private ViewPager vPager;
    private List<View> viewList = new ArrayList<View>();
    /**
     * Tab labels in tab order, filled by initNav; index i must match the tab tagged i for
     * TextChangeColor to recolor the right one.
     */
    List<TextView> textList = new ArrayList<TextView>();

    /**
     * Their order fixes the tab indexes 0, 1 and 2 used by tag1, the cell tags, the adapter modes
     * and the three dots.
     */
    String[] kinds = {"待付款","待收货","待评论"};

    /**
     * Backing lists, one per tab; each parser clears and refills its own list, so repeated loads
     * never duplicate rows.
     */
    List<MyDingDanBean> dfkList = new ArrayList<MyDingDanBean>();
    List<MyDingDanBean> dshList = new ArrayList<MyDingDanBean>();
    List<MyDingDanBean> dplList = new ArrayList<MyDingDanBean>();
    String tag = "dfk";
    /**
     * Also rewritten on every tab tap, so onStart reloads the last chosen tab when the screen
     * returns; a value outside 0..2 from the intent makes onStart load nothing.
     */
    int tag1;//启动时选中的页签 0：待付款 1：待收货 2：待评论


    /**
     * Created while the activity is constructed on the main thread, so results from the request
     * threads are handled on the UI thread, where views may be touched. Each what code picks one
     * parser, and any other code is ignored.
     */
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch(msg.what){

                case 200:	//待付款
                    // The response body is read from the bundle key result; a JSONException from
                    // parsing is printed and dropped.
                    String result = msg.getData().getString("result");
                    try {
                        setDate(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 300:	//待收货
                    String resultdsh = msg.getData().getString("result");
                    try {
                        setDshDate(resultdsh);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 400:	//待评价
                    String resultdpj = msg.getData().getString("result");
                    try {
                        setDpjDate(resultdpj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // Same request as code 300, but this parser only updates the receipt-tab dot and
                // leaves the list alone.
                case 800:	//待收货
                    String resultdsh1 = msg.getData().getString("result");
                    try {
                        setDshDate1(resultdsh1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Same request as code 400, but this parser only updates the review-tab dot and
                // leaves the list alone.
                case 900:	//待评价
                    String resultdpj1 = msg.getData().getString("result");
                    try {
                        setDpjDate1(resultdpj1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }

    };

    /**
     * Created anew each time deleteDial() runs; onClick dismisses it when its cancel text is
     * tapped.
     */
    Dialog deleteDial;
    XiaoMaApplication xmApp;

    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;
    /**
     * Set from paginated.total in setDate.
     */
    int jlddnum1 =0; //未付款的订单数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ding_dan);

        // Screen width in pixels drives the tab width, so three tabs fill the visible width of the
        // scroll view.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;

        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
        mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content);

        mImageView = (ImageView) findViewById(R.id.img1);

        // Rounded to nearest: 1080 px gives (int)(360 + 0.5) = 360, and 1000 px gives (int)(333.33
        // + 0.5) = 333.
        item_width = (int) (mScreenWidth / 3.0 + 0.5);

        // Changes the params the view already holds; this works because no layout pass has run yet
        // in onCreate.
        mImageView.getLayoutParams().width = item_width;

        // Application object handed to every adapter.
        xmApp = (XiaoMaApplication)getApplication();

        dot1 = (ImageView) findViewById(R.id.imdot1);
        dot2 = (ImageView) findViewById(R.id.imdot2);
        dot3 = (ImageView) findViewById(R.id.imdot3);

        // Tab 0 is highlighted here before tag1 is read; when tag1 is 1 or 2, the change call in
        // onStart moves the highlight and the indicator.
        InItObj();
        initNav(0);
        // onStart, which follows onCreate, reads this value; a missing extra means tab 0.
        tag1 = getIntent().getIntExtra("tag", 0);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, not only once, so lists and dots are fetched
        // again after returning from another activity.
        switch (tag1){
            case 0 :
                // Tab 0 shows its own list and also asks for the other two tabs' totals, so their
                // dots are right without showing their lists.
                getdfkDate();
                getdshDate1();
                getdpjDate1();
                break;
            case 1 :
                // Tabs 1 and 2 load only their own list; the other dots keep their state.
                change(tag1);
                getdshDate();
                break;
            case 2 :
                change(tag1);
                getdpjDate();
                break;
        }
    }


    /**
     * 初始化组件
     */
    public void InItObj(){
        // The back button and list clicks go to this activity's handlers; tab taps use DhListener
        // instead.
        ImageButton back = (ImageButton)this.findViewById(R.id.ib_back);
        back.setOnClickListener(this);

        lView = (ListView)this.findViewById(R.id.listView1);
        lView.setOnItemClickListener(this);

    }

    /**
     * Builds one equal-width cell per entry in kinds, colors the label blue when its index equals
     * tag, and tags each cell with its index for DhListener.
     */
    public void initNav(int tag) {
        for (int i = 0; i < kinds.length; i++) {
            RelativeLayout layout = new RelativeLayout(this);

            TextView view = new TextView(this);
            view.setTextColor(Color.BLACK);
            view.setTextSize(14);
            view.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            view.setText(kinds[i]);

            if(i==tag){
                view.setTextColor(getResources().getColor(R.color.themeblue));
            }
            // Added in cell order, which keeps the list index equal to the tab index.
            textList.add(view);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(view, lp);

            // mScreenWidth / 3 is integer division, so the cast drops the +0.5f: 1001 px gives 333
            // here, while item_width is 334. The height is 70 pixels.
            mLinearLayout.addView(layout, (int) (mScreenWidth / 3 + 0.5f), 70);

            layout.setOnClickListener(new DhListener());
            // DhListener.onClick reads this index back and casts it to Integer.
            layout.setTag(i);

        }
    }


    /**
     * Same slide and recolor as a tab tap, but with no request; onStart uses it to show the tab
     * chosen by the intent.
     */
    private void change(int locals) {
        // Slides from the last offset to this tab's offset; fillAfter keeps the bar there after
        // the 100 ms run, since the view itself is not moved.
        Animation mAnimation = new TranslateAnimation(start, item_width * locals, 0, 0);
        mAnimation.setFillAfter(true);
        mAnimation.setDuration(100);
        mImageView.startAnimation(mAnimation);

        // Remembered so the next animation starts where this one ended. With item_width 360,
        // moving to tab 2 animates 0 to 720, then moving to tab 1 animates 720 to 360.
        start = item_width * locals;

        TextChangeColor.changeTextBlueColor(textList, locals, this);
    }


    /**
     * 删除订单弹框
     */
    private void deleteDial(){
        View vi = View.inflate(this, R.layout.delete_dial, null);
        deleteDial = new Dialog(this);
        deleteDial.setCanceledOnTouchOutside(true);
        // Window features must be requested before setContentView, hence this order.
        deleteDial.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDial.setContentView(vi);
        deleteDial.show();
        // Both texts send clicks to this activity's onClick, which tells them apart by view id.
        TextView cancel = (TextView)vi.findViewById(R.id.delete_cancel);
        cancel.setOnClickListener(this);
        TextView done = (TextView)vi.findViewById(R.id.delete_done);
        done.setOnClickListener(this);
    }

    /**
     * 待付款请求
     */
    public void getdfkDate(){

        // All six requests post to this endpoint and differ only in the type value and the what
        // codes.
        String sendUrl = "https://www.shop.example/app/?url=/order/list";

        JSONObject one = new JSONObject();
        try {
            //session
            one.put("uid", MyUser.getShare(MyDingDanActivity.this, "uid"));
            one.put("sid", MyUser.getShare(MyDingDanActivity.this, "sid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //分页信息
        JSONObject two = new JSONObject();
        try{
            // Asks for one page of up to 2000 orders, and no later page is ever requested.
            two.put("page","1");
            two.put("count","2000");
        }catch (JSONException e) {
            e.printStackTrace();
        }

        // Built by joining text around the two JSONObject strings; type await_pay selects the
        // awaiting-payment list.
        String sessionStr = "{\"session\":"+one.toString()+",\"pagination\":"+two.toString()+",\"type\":\"await_pay\"}";
        AjaxParams sendParams = new AjaxParams();
        // The whole JSON text goes out as one form field named json.
        sendParams.put("json", sessionStr);

        LoadDialogDao dial = new LoadDialogDao(MyDingDanActivity.this,"正在进行中...");
        // Code 200 sends the reply to setDate through mHandler; of the two codes given here,
        // mHandler has a case only for 200.
        ThreadInterfaceObj sendThread = new BaseDatePostThread(MyDingDanActivity.this, mHandler,dial,sendParams,200,201);
        sendThread.thread(sendUrl);
    }

    /**
     * 待付款处理回调数据
     */
    public void setDate(String result) throws JSONException{
        // Clears and notifies before parsing, so a failed or empty reply leaves no stale rows when
        // the adapter on screen wraps this list; ListView expects a notify after its data changes.
        dfkList.clear();
        if (lView.getAdapter() != null) ((MyDingDanAdapter) lView.getAdapter()).notifyDataSetChanged();
        String stateStr = JsonDealTool.getOnedata(result, "status");
        //判断状态是否成功
        if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
            String datastr = JsonDealTool.getOnedata(result, "data");
            String[] array = JsonDealTool.getArray(datastr);
            for(int i=0;i<array.length;i++){
                String str = array[i];
                // Bean fields come from the element; goods_list and order_info are kept as raw
                // JSON text for the detail screen, and the amount is lifted out of order_info.
                MyDingDanBean info = JsonDealTool.json2Bean(str, MyDingDanBean.class);
                String goods_list = JsonDealTool.getOnedata(str, "goods_list");
                info.setGoods_lists(goods_list);
                String order_info = JsonDealTool.getOnedata(str, "order_info");
                info.setOrder_infos(order_info);
                String order_amount = JsonDealTool.getOnedata(order_info, "order_amount");
                info.setOrder_amount(order_amount);
                // This tag decides which screen onItemClick opens.
                info.setTagkind("dfk");
                dfkList.add(info);
            }
            // Mode 0 adapter with the shared callback, which can hide the payment dot.
            dfkAdapter = new MyDingDanAdapter(this,dfkList,0,xmApp);
            dfkAdapter.setTouchChe(ontouchdd);
            lView.setAdapter(dfkAdapter);
            Log.d("待付款","1");
            String paginated1 = JsonDealTool.getOnedata(result, "paginated");
            Log.e("paginated1 = ",paginated1);
            String totalstr1 = JsonDealTool.getOnedata(paginated1, "total");

            Log.e("total1 = ",totalstr1);
            String countstr1 = JsonDealTool.getOnedata(paginated1, "count");
            Log.e("count1 = ",countstr1);
            // The server total of orders of this type, not the number of rows in this page.
            jlddnum1 = Integer.parseInt(totalstr1);
            Log.e("jlddnum1 = ",""+jlddnum1);
            // Compares text: a total of 3 shows the dot and a total of 0 hides it.
            if(!totalstr1.equals("0")){
                Log.e("00 ","11");
                dot1.setVisibility(View.VISIBLE);
            }else{
                dot1.setVisibility(View.INVISIBLE);
            }
        }else {
            Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * 待收货请求
     */
    public void getdshDate(){

        String sendUrl = "https://www.shop.example/app/?url=/order/list";

        JSONObject one = new JSONObject();
        try {
            //session
            one.put("uid", MyUser.getShare(MyDingDanActivity.this, "uid"));
            one.put("sid", MyUser.getShare(MyDingDanActivity.this, "sid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //分页信息
        JSONObject two = new JSONObject();
        try{
            two.put("page","1");
            two.put("count","2000");
        }catch (JSONException e) {
            e.printStackTrace();
        }
        // Type yifukuankuan selects the list shown under the receipt tab; the session and paging
        // are the same as in the payment request.
        String sessionStr = "{\"session\":"+one.toString()+",\"pagination\":"+two.toString()+",\"type\":\"yifukuankuan\"}";
        AjaxParams sendParams = new AjaxParams();
        sendParams.put("json", sessionStr);

        LoadDialogDao dial = new LoadDialogDao(MyDingDanActivity.this,"正在进行中...");
        // Code 300 sends the reply to setDshDate.
        ThreadInterfaceObj sendThread = new BaseDatePostThread(MyDingDanActivity.this, mHandler,dial,sendParams,300,301);
        sendThread.thread(sendUrl);
    }

    /**
     * 待收货处理回调数据
     */
    public void setDshDate(String result) throws JSONException{
        // Same clear, check and parse steps as setDate, but no order amount is taken and the
        // adapter gets mode 1 with no callback.
        dshList.clear();
        if (lView.getAdapter() != null) ((MyDingDanAdapter) lView.getAdapter()).notifyDataSetChanged();
        String stateStr = JsonDealTool.getOnedata(result, "status");
        //判断状态是否成功
        if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
            String datastr = JsonDealTool.getOnedata(result, "data");
            String[] array = JsonDealTool.getArray(datastr);
            for(int i=0;i<array.length;i++){
                String str = array[i];
                MyDingDanBean info = JsonDealTool.json2Bean(str, MyDingDanBean.class);
                String goods_list = JsonDealTool.getOnedata(str, "goods_list");
                info.setGoods_lists(goods_list);
                String order_info = JsonDealTool.getOnedata(str, "order_info");
                info.setOrder_infos(order_info);
                info.setTagkind("dsh");
                dshList.add(info);
            }
            MyDingDanAdapter dshAdapter = new MyDingDanAdapter(this,dshList,1,xmApp);
            lView.setAdapter(dshAdapter);
            Log.d("待收货","2");
            String paginated2 = JsonDealTool.getOnedata(result, "paginated");
            Log.e("paginated2 = ",paginated2);
            String totalstr2 = JsonDealTool.getOnedata(paginated2, "total");

            Log.e("total2 = ",totalstr2);
            String countstr2 = JsonDealTool.getOnedata(paginated2, "count");
            Log.e("count2 = ",countstr2);
            // The receipt dot follows paginated.total, shown for any total other than the text 0.
            if(!totalstr2.equals("0")){
                dot2.setVisibility(View.VISIBLE);
            }else{
                dot2.setVisibility(View.INVISIBLE);
            }
        }else {
            Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 待收货数量请求
     */
    public void getdshDate1(){

        String sendUrl = "https://www.shop.example/app/?url=/order/list";

        JSONObject one = new JSONObject();
        try {
            //session
            one.put("uid", MyUser.getShare(MyDingDanActivity.this, "uid"));
            one.put("sid", MyUser.getShare(MyDingDanActivity.this, "sid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //分页信息
        JSONObject two = new JSONObject();
        try{
            two.put("page","1");
            two.put("count","2000");
        }catch (JSONException e) {
            e.printStackTrace();
        }
        // Same body as getdshDate; only the what code 800 differs, and it sends the reply to
        // setDshDate1.
        String sessionStr = "{\"session\":"+one.toString()+",\"pagination\":"+two.toString()+",\"type\":\"yifukuankuan\"}";
        AjaxParams sendParams = new AjaxParams();
        sendParams.put("json", sessionStr);

        LoadDialogDao dial = new LoadDialogDao(MyDingDanActivity.this,"正在进行中...");
        ThreadInterfaceObj sendThread = new BaseDatePostThread(MyDingDanActivity.this, mHandler,dial,sendParams,800,801);
        sendThread.thread(sendUrl);
    }

    /**
     * 待收货数量处理回调数据
     */
    public void setDshDate1(String result) throws JSONException{
        // Reads only status and paginated.total to set the receipt dot; the list and its adapter
        // stay untouched.
        String stateStr = JsonDealTool.getOnedata(result, "status");
        //判断状态是否成功
        if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
            String paginated2 = JsonDealTool.getOnedata(result, "paginated");
            String totalstr2 = JsonDealTool.getOnedata(paginated2, "total");
            JsonDealTool.getOnedata(paginated2, "count");
            if(!totalstr2.equals("0")){
                dot2.setVisibility(View.VISIBLE);
            }else{
                dot2.setVisibility(View.INVISIBLE);
            }
        }else {
            Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 待评价请求
     */
    public void getdpjDate(){

        String sendUrl = "https://www.shop.example/app/?url=/order/list";


        JSONObject one = new JSONObject();
        try {
            //session
            one.put("uid", MyUser.getShare(MyDingDanActivity.this, "uid"));
            one.put("sid", MyUser.getShare(MyDingDanActivity.this, "sid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //分页信息
        JSONObject two = new JSONObject();
        try{
            two.put("page","1");
            two.put("count","2000");
        }catch (JSONException e) {
            e.printStackTrace();
        }

        // Type finished selects the list shown under the review tab.
        String sessionStr = "{\"session\":"+one.toString()+",\"pagination\":"+two.toString()+",\"type\":\"finished\"}";

        AjaxParams sendParams = new AjaxParams();
        sendParams.put("json", sessionStr);

        LoadDialogDao dial = new LoadDialogDao(MyDingDanActivity.this,"正在进行中...");
        // Code 400 sends the reply to setDpjDate.
        ThreadInterfaceObj sendThread = new BaseDatePostThread(MyDingDanActivity.this, mHandler,dial,sendParams,400,401);
        sendThread.thread(sendUrl);
    }

    /**
     * 待评论处理回调数据
     */
    public void setDpjDate(String result) throws JSONException{
        // Same steps as setDate, with mode 2 and tag dpj; its adapter gets the callback whose
        // getPlZT can hide the review dot.
        dplList.clear();
        if (lView.getAdapter() != null) ((MyDingDanAdapter) lView.getAdapter()).notifyDataSetChanged();
        String stateStr = JsonDealTool.getOnedata(result, "status");
        //判断状态是否成功
        if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
            String datastr = JsonDealTool.getOnedata(result, "data");
            String[] array = JsonDealTool.getArray(datastr);
            for(int i=0;i<array.length;i++){
                String str = array[i];
                MyDingDanBean info = JsonDealTool.json2Bean(str, MyDingDanBean.class);
                String goods_list = JsonDealTool.getOnedata(str, "goods_list");
                info.setGoods_lists(goods_list);
                String order_info = JsonDealTool.getOnedata(str, "order_info");
                info.setOrder_infos(order_info);
                info.setTagkind("dpj");
                dplList.add(info);
            }
            MyDingDanAdapter dplAdapter = new MyDingDanAdapter(this,dplList,2,xmApp);
            dplAdapter.setTouchChe(ontouchdd);
            lView.setAdapter(dplAdapter);
            Log.d("待评论","3");
            Log.e("result = ",result);
            String paginated3 = JsonDealTool.getOnedata(result, "paginated");
            Log.e("paginated3 = ",paginated3);
            String totalstr3 = JsonDealTool.getOnedata(paginated3, "total");

            Log.e("total3 = ",totalstr3);
            String countstr3 = JsonDealTool.getOnedata(paginated3, "count");
            Log.e("count3 = ",countstr3);
            // A total of 0 hides the review dot; any other text shows it.
            if(!totalstr3.equals("0")){
                dot3.setVisibility(View.VISIBLE);
            }else{
                dot3.setVisibility(View.INVISIBLE);
            }
        }else {
            Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 待评论数量请求
     */
    public void getdpjDate1(){

        String sendUrl = "https://www.shop.example/app/?url=/order/list";

        JSONObject one = new JSONObject();
        try {
            //session
            one.put("uid", MyUser.getShare(MyDingDanActivity.this, "uid"));
            one.put("sid", MyUser.getShare(MyDingDanActivity.this, "sid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //分页信息
        JSONObject two = new JSONObject();
        try{
            two.put("page","1");
            two.put("count","2000");
        }catch (JSONException e) {
            e.printStackTrace();
        }
        String sessionStr = "{\"session\":"+one.toString()+",\"pagination\":"+two.toString()+",\"type\":\"finished\"}";
        AjaxParams sendParams = new AjaxParams();
        sendParams.put("json", sessionStr);

        LoadDialogDao dial = new LoadDialogDao(MyDingDanActivity.this,"正在进行中...");
        // Identical to getdpjDate except for what code 900, whose reply only updates the review
        // dot.
        ThreadInterfaceObj sendThread = new BaseDatePostThread(MyDingDanActivity.this, mHandler,dial,sendParams,900,901);
        sendThread.thread(sendUrl);
    }

    /**
     * 待评论数量处理回调数据
     */
    public void setDpjDate1(String result) throws JSONException{
        // Same check as setDshDate1, applied to the review tab, with each step logged.
        String stateStr = JsonDealTool.getOnedata(result, "status");
        Log.d("stateStr = ",stateStr);
        //判断状态是否成功
        String codeStr = JsonDealTool.getOnedata(stateStr, "succeed");
        Log.d("codeStr = ",codeStr);
        if(codeStr.equals("1")){
            Log.d("待评论1",result);
            String paginated3 = JsonDealTool.getOnedata(result, "paginated");
            Log.e("paginated3 = ",paginated3);
            String totalstr3 = JsonDealTool.getOnedata(paginated3, "total");

            Log.e("total3 = ",totalstr3);
            String countstr3 = JsonDealTool.getOnedata(paginated3, "count");
            Log.e("count3 = ",countstr3);
            if(!totalstr3.equals("0")){
                dot3.setVisibility(View.VISIBLE);
            }else{
                dot3.setVisibility(View.INVISIBLE);
            }
        }else {
            Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        // Tells views apart by id, so one listener serves the back button and the dialog's cancel
        // text; other ids fall through with no action.
        switch(v.getId()){
            case R.id.ib_back://监听 返回按钮
                this.finish();
                break;

            case R.id.delete_cancel:
                // deleteDial is assigned only by deleteDial(), which creates it before wiring this
                // text.
                deleteDial.dismiss();
                break;
        }

    }

    /**
     * Listener shared by the three tab cells; it repeats the slide and recolor from change, then
     * records the tab in tag1 and loads that tab's list.
     */
    public class DhListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Index that initNav stored on the tapped cell.
            local = (Integer) v.getTag();

            Animation mAnimation = new TranslateAnimation(start, item_width * local, 0, 0);
            mAnimation.setFillAfter(true);
            mAnimation.setDuration(100);
            mImageView.startAnimation(mAnimation);

            start = item_width * local;

            TextChangeColor.changeTextBlueColor(textList, local, MyDingDanActivity.this);
            switch (local){
                case 0:	//待付款

                    // Stored so onStart reloads this tab when the screen comes back.
                    tag1 = 0;
                    getdfkDate();
                    break;
                case 1:	//待收货

                    tag1 = 1;
                    getdshDate();
                    break;
                case 2:	//待评论

                    tag1 = 2;
                    getdpjDate();

                    break;

            }

        }
    }

    //点击事件处理
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int arg2, long id) {
        // The bean comes from the adapter currently set, so its tag names the tab it was loaded
        // for.
        MyDingDanBean info = (MyDingDanBean) parent.getItemAtPosition(arg2);
        String tag = info.getTagkind();
        Intent i = new Intent();
        // Payment and receipt orders open the same detail screen with the raw goods and order JSON
        // plus contact fields; kindtag tells that screen which kind it is.
        if(tag.equals("dfk")){
            i.setClass(MyDingDanActivity.this,LookDingDanActivity.class);
            i.putExtra("kindtag","dfk");
            i.putExtra("prolist",info.getGoods_lists());
            i.putExtra("order",info.getOrder_infos());
            i.putExtra("ddid",info.getOrder_id());
            i.putExtra("time",info.getOrder_time());
            i.putExtra("consignee",info.getConsignee());
            i.putExtra("tel",info.getTel());
            i.putExtra("address",info.getAddress());
            i.putExtra("postscript",info.getPostscript());
            startActivity(i);
            // finish removes this screen, so the detail screen takes its place in the back stack.
            this.finish();
        }else if(tag.equals("dpj")){
            // Only an order whose is_comment is the text 0 opens the review form; any other value
            // shows an already-reviewed toast.
            if(info.getIs_comment().equals("0")){
                i.setClass(MyDingDanActivity.this,DD_PingJiaActivity.class);
                i.putExtra("kindtag", "dpj");
                i.putExtra("id",info.getOrder_id());
                startActivity(i);
                this.finish();
            }else{
                Toast.makeText(this,"已评论!",Toast.LENGTH_SHORT).show();
            }
        }else if(tag.equals("dsh")){
            i.setClass(MyDingDanActivity.this,LookDingDanActivity.class);
            i.putExtra("kindtag","dsh");
            i.putExtra("prolist",info.getGoods_lists());
            i.putExtra("order",info.getOrder_infos());
            i.putExtra("ddid",info.getOrder_id());
            i.putExtra("time",info.getOrder_time());
            i.putExtra("consignee",info.getConsignee());
            i.putExtra("tel",info.getTel());
            i.putExtra("address",info.getAddress());
            i.putExtra("postscript",info.getPostscript());
            startActivity(i);
            this.finish();
        }
    }

    /**
     * Callback handed to the mode 0 and mode 2 adapters so they can clear tab dots; the receipt
     * adapter gets none.
     */
    MyDingDanAdapter.onTouchCheDD ontouchdd = new MyDingDanAdapter.onTouchCheDD() {
        @Override
        public void getChenum(String num) {
            // Only a count of 0 hides the payment dot; other counts just log, and the dot keeps
            // its state.
            if(!num.equals("0")){
                Log.e("0", "0");
            }else{
                Log.e("1", "1");
                dot1.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void getPlZT(String ztm) {
            // A count of "0" (no order left to review) hides the review dot. It is never shown again from here.
            if(ztm.equals("0")){
                Log.e("0", "0");
                dot3.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("tag", "resultActivity=================");
        // Reloads the tab whose request code matches requestCode; the result code and data are
        // ignored, and other request codes do nothing.
        switch(requestCode){
            case 200:
                getdfkDate();
                break;
            case 300:
                getdshDate();
                break;
            case 400:
                getdpjDate();
                break;
        }

        // The super call comes after the reload request; the reply arrives later through mHandler.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
