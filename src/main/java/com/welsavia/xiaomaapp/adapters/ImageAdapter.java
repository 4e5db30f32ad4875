/*
 * Feeds banner images from a list of SYBannerBean to a paging view, with an optional infinite
 * loop. With looping on and a non-empty list, getCount reports Integer.MAX_VALUE and positions
 * wrap onto the list by modulo. Tapping an image opens the login screen if no user info is
 * present, or otherwise a detail screen with the banner's action id. setInfiniteLoop returns the
 * adapter so it can be chained, and it should be called before the adapter is attached, because
 * getCount depends on it.
 */
package com.welsavia.xiaomaapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welsavia.xiaomaapp.activity.FindContentInfoActivity;
import com.welsavia.xiaomaapp.activity.LoginActivity;
import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.activity.XiaoMaApplication;
import com.welsavia.xiaomaapp.beans.SYBannerBean;
import com.welsavia.xiaomaapp.tools.ImgDealTool;

import java.util.List;

@SuppressWarnings("deprecation")
public class ImageAdapter extends BaseAdapter implements View.OnClickListener {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    Context context = null;

    private Context mContext;
    List<SYBannerBean> activityList;
    private static final String ADV_0_URL = "http://img1.niutuku.com/hd/1308/18/18-niutuku.com-233968.jpg";
    private static final String ADV_1_URL = "http://www.mmltw.com/data/attachment/forum/201406/04/123031z7j7v4vv4kpv4p7v.jpg";
    private static final String ADV_2_URL = "http://www.mmltw.com/data/attachment/forum/201406/01/094148g3xxex3meewoxwzc.jpg";
    private static final String ADV_3_URL = "http://pic13.nipic.com/20110312/420697_184526969000_2.jpg";
    private static final String ADV_4_URL = "http://pic13.nipic.com/20110317/6901455_132737346198_2.jpg";
    private static final String[] ids = new String[] { ADV_0_URL, ADV_1_URL,
            ADV_2_URL, ADV_3_URL, ADV_4_URL, };
    private DisplayImageOptions options;
    private LayoutInflater mInflater;
    private boolean isInfiniteLoop;
    
    XiaoMaApplication xmApp;

    public ImageAdapter(Context context, List<SYBannerBean> activityList) {
        this.mContext = context;
        this.activityList = activityList;
        options = ImgDealTool.getInterNetImage();

        this.context = context;
        
        // The cast needs the app's Application class to be XiaoMaApplication, or it throws
        // ClassCastException.
        xmApp = (XiaoMaApplication) context.getApplicationContext();
    }


    @Override
    public int getCount() {
        // An empty list always reports zero, even with looping on, which keeps getPosition from
        // taking a modulo by zero.
        return isInfiniteLoop && activityList.size() > 0 ? Integer.MAX_VALUE : activityList.size();
    }

    private int getPosition(int position) {
        // Maps a virtual position onto the list: with 3 banners, position 7 becomes 7 % 3 = 1.
        return isInfiniteLoop ? position % activityList.size() : position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.image_item, null);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.picname);
        // The tag holds the wrapped index, so onClick can index activityList directly.
        img.setTag(getPosition(position));
        img.setOnClickListener(this);
        imageLoader.displayImage(activityList.get(position%activityList.size()).getSmall(), img, options);

        return convertView;
    }

    @Override
    public void onClick(View view) {
        int pos = (Integer) view.getTag();
        
        // The action id is read before the login check but is only sent on the logged-in path, as
        // the "act_id" extra.
        String prodId = activityList.get(pos).getAction_id();
        
        if(xmApp.getuMsgInfo() == null) {
        	Intent in = new Intent(context,LoginActivity.class);
        	context.startActivity(in);
        }else {
        	Intent i = new Intent(context, FindContentInfoActivity.class);
            i.putExtra("act_id", prodId);
            Log.d("tag", "------------- pos :" +prodId);
            context.startActivity(i);
        }
        
    }

    
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    public ImageAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
}
