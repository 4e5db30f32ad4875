/*
 * Shows product rows with current and struck-through market prices, sales count, a sold-out mark
 * and a cart icon, and sends an add-to-cart request when the icon is tapped. A tap reads the row
 * index stored in the icon's tag, builds a JSON body with the saved uid and sid, and posts it on a
 * background thread. Its reply comes back through mHandler to setDate, which hands the new cart
 * count to the listener set by initinterface. That listener has to be set before a successful
 * reply arrives.
 */
package com.welsavia.xiaomaapp.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.activity.XiaoMaApplication;
import com.welsavia.xiaomaapp.beans.SCProductListBean;
import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.newss.MyUser;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.ImgDealTool;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOneMiddleAdapter extends BaseAdapter implements View.OnClickListener {
    List<SCProductListBean> list;
    Context context;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    
    XiaoMaApplication xmApp;

    public FragmentOneMiddleAdapter(Context context,
            List<SCProductListBean> list) {
        this.context = context;
        this.list = list;
        options = ImgDealTool.getInterNetImage();
        // The application object is kept so getView can check on each bind whether user info is
        // present.
        xmApp = XiaoMaApplication.getInstance();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout ll;
        if (convertView == null) {
            ll = (LinearLayout) View.inflate(context,
                    R.layout.sc_rightadapter_temp, null);
        } else {
            ll = (LinearLayout) convertView;
        }

        ImageView gwc = (ImageView) ll.findViewById(R.id.gouwuche);
        // The row position is stored as the icon's tag so the shared onClick can tell which
        // product was tapped.
        gwc.setTag(position);
        // With no user info the icon is made unclickable, and with it the adapter itself handles
        // the tap.
        if(xmApp.getuMsgInfo() == null) {
        	gwc.setClickable(false);
        }else {
        	gwc.setOnClickListener(this);
        }
        
        ImageView pic = (ImageView) ll.findViewById(R.id.pic);

        ImageView over = (ImageView) ll.findViewById(R.id.payover);
        
        TextView name = (TextView) ll.findViewById(R.id.name);
        TextView desc = (TextView) ll.findViewById(R.id.desc);
        TextView nowmoney = (TextView) ll.findViewById(R.id.nowmoney);
        TextView beformoney = (TextView) ll.findViewById(R.id.beformoney);
        // The strike-through is set again on every bind, so recycled rows keep the crossed-out
        // market price.
        beformoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 添加删除线
        TextView num = (TextView) ll.findViewById(R.id.num);

		String goodsNum = list.get(position).getGoods_number();
		// A missing stock count counts as "0", so the sold-out mark shows.
		if(goodsNum == null) {
			goodsNum = "0";
		}
		
		if(goodsNum.equals("0")) {
			over.setVisibility(View.VISIBLE);
		}else {
			over.setVisibility(View.GONE);
		}
        
        
        name.setText(list.get(position).getName());
        nowmoney.setText(list.get(position).getShop_price());
        beformoney.setText(list.get(position).getMarket_price());
        num.setText("已售"+list.get(position).getSales_count());
        desc.setText(list.get(position).getGoods_brief());

        imageLoader.displayImage(list.get(position).getThumb(), pic, options);

        return ll;
    }

    /**
     * Gets the cart count after each successful add; it is set only through initinterface.
     */
    onTouchChe_OneMiddle listener;

    public FragmentOneMiddleAdapter() {
    };

    public interface onTouchChe_OneMiddle {
        public void chenum(String num);
    }

    public void initinterface(onTouchChe_OneMiddle ontou) {
        listener = ontou;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the boxed Integer set in getView, so it unboxes back to the row index.
        int pos = (Integer) v.getTag();
        String sendUrl = "https://www.shop-host.example/app/?url=/cart/create";
        
        JSONObject one = new JSONObject();
        JSONObject body = new JSONObject();
        // The body has the form {"session":{"uid":…,"sid":…},"goods_id":…,"number":"1","spec":""},
        // so each tap adds exactly one unit.
        try {
            one.put("uid", MyUser.getShare(context, "uid"));
            one.put("sid", MyUser.getShare(context, "sid"));
            body.put("session", one);
            body.put("goods_id", String.valueOf(list.get(pos).getGoods_id()));
            body.put("number", "1");
            body.put("spec", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String sessionStr = body.toString();
        AjaxParams sendParams = new AjaxParams();
        // The whole JSON text is sent as one form field named "json".
        sendParams.put("json", sessionStr);
        LoadDialogDao dial = new LoadDialogDao(context, "正在进行中...");
        // The two codes are the message values the thread reports with; only 200 is handled in
        // mHandler.
        ThreadInterfaceObj sendThread = new BaseDatePostThread(context,
                mHandler, dial, sendParams, 200, 201);
        sendThread.thread(sendUrl);
    }

    /**
     * A Handler made with no arguments binds to the Looper of the thread that builds the adapter,
     * so that is where handleMessage runs.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 200:
                // The raw reply text is read from the message bundle under the key "result".
                String result = msg.getData().getString("result");
                try {
                    setDate(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
            }
        };
    };

    /**
     * Reads status.succeed from the reply; on "1" it passes data.num to the listener and shows a
     * success toast, and otherwise it shows status.error_desc as a toast.
     */
    public void setDate(String result) throws JSONException {
        

        String stateStr = JsonDealTool.getOnedata(result, "status");  
        String succeed = JsonDealTool.getOnedata(stateStr, "succeed"); 
        if(succeed.equals("1")) {
        	  String zongStr = JsonDealTool.getOnedata(result, "data");  
              String num = JsonDealTool.getOnedata(zongStr, "num"); 
        	listener.chenum(num);
        	
        	Toast.makeText(context, "加入成功", Toast.LENGTH_SHORT).show();
        }else {
        	Toast.makeText(context, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
        }
    }

}
