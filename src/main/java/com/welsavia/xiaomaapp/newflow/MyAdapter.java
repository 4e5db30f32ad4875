/*
 * Supplies the cover-flow view with one ImageView per image path. The item count is the size of
 * the path list. Each item view is either recycled or created at a fixed size, and the shared
 * ImageLoader fills it from the path at that position. getItemId also records the last position it
 * was asked about in the static currentPosition, where listener code can read it.
 */
package com.welsavia.xiaomaapp.newflow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.beans.SYPRoductBean;

import java.util.List;

/**
 * 为首页大图标CoverFlow所配置的适配器
 */
public class MyAdapter extends FancyCoverFlowAdapter {
    /** 记录当前是位置，供实现监听事件中使用 */
    public static int currentPosition = 0;
    /** 加载器 */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    List<SYPRoductBean> list;
    /** 上下文 */
    Context context;
    /**
     * 图片集合路径
     */
    List<String> mList;
    /**
     * 图片资源id
     */
    int[] img = {R.drawable.f, R.drawable.one, R.drawable.two, R.drawable.three};


    /**
     * The list is kept by reference, so later changes to it change getCount and the images shown;
     * a null list makes getCount throw.
     */
    public MyAdapter(List<String> list, Context c) {
        context = c;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        // The item is the position itself, boxed as an Integer, not the path string.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        // Each call stores the position in the static currentPosition, so it holds the last position
        // the view asked about.
        currentPosition = arg0;
        return currentPosition;
    }

    @Override
    public View getCoverFlowItem(int position, View reusableView,
                                 ViewGroup parent) {
        ImageView imgView = null;
        // A recycled view is cast straight to ImageView, so it must be one made by this method;
        // only new views get the CENTER_INSIDE scale and the 400x400 layout.
        if (reusableView != null) {
            imgView = (ImageView) reusableView;
        } else {
            imgView = new ImageView(parent.getContext());
            imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imgView.setLayoutParams(new FancyCoverFlow.LayoutParams(400, 400));
        }
        // Reusing a view points it at the new path, so the image it showed before is replaced by
        // the one for this position.
        imageLoader.displayImage(mList.get(position), imgView);
        return imgView;
    }
}
