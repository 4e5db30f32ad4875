package com.welsavia.xiaomaapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welsavia.xiaomaapp.newflow.MyAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 首页CoverFlow适配器：已加载好的图片直接显示，否则按地址加载
 */
public class FancyCoverFlowSampleAdapter extends MyAdapter {
	List<String> urlList;
	HashMap<String, Object> hm;

	public FancyCoverFlowSampleAdapter(Context context, List<String> urlList, HashMap<String, Object> hm) {
		super(urlList, context);
		this.urlList = urlList;
		this.hm = hm;
	}

	@Override
	public View getCoverFlowItem(int position, View reusableView, ViewGroup parent) {
		ImageView imgView = (ImageView) super.getCoverFlowItem(position, reusableView, parent);
		Object bm = hm.get(urlList.get(position));
		if (bm instanceof Bitmap) {
			ImageLoader.getInstance().cancelDisplayTask(imgView);
			imgView.setImageBitmap((Bitmap) bm);
		}
		return imgView;
	}
}
