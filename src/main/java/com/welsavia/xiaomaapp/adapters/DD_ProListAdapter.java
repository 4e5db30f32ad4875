/*
 * Binds a list of DD_ProBean items to rows of one layout, showing each item's name, price,
 * quantity and thumbnail. The list is kept by reference, so getCount, getItem and getView all read
 * the caller's current list, and row ids are just positions.
 */
package com.welsavia.xiaomaapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.beans.DD_ProBean;
import com.welsavia.xiaomaapp.tools.ImgDealTool;

import java.util.List;

public class DD_ProListAdapter extends BaseAdapter{
	Context context;
	List<DD_ProBean> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public DD_ProListAdapter(Context context, List<DD_ProBean> list) {
		super();
		this.context = context;
		this.list = list;
		// One set of image display options is built here and shared by every thumbnail load in
		// getView.
		options = ImgDealTool.getInterNetImage();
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
		
		// The AdapterView passes back an old row for reuse when it has one; the cast needs the
		// inflated layout's root to be a LinearLayout.
		if(convertView==null){
			ll = (LinearLayout) View.inflate(context, R.layout.dd_prolist_adapter_temp, null);
		}else{
			ll = (LinearLayout) convertView;
		}
		
		TextView name = (TextView) ll.findViewById(R.id.name);
		TextView money = (TextView) ll.findViewById(R.id.money);
		TextView num = (TextView) ll.findViewById(R.id.allnum);
		ImageView pic = (ImageView) ll.findViewById(R.id.pic);
		
		
		name.setText(list.get(position).getGoods_name());
		// The price gets a yuan sign in front and the quantity an "x", so a quantity of 3 shows as
		// "x3".
		money.setText("￥"+list.get(position).getGoods_price());
		num.setText("x"+list.get(position).getGoods_number());

		// The thumbnail value is a relative path joined to a fixed host prefix; the image loader
		// loads it in the background into this row's ImageView.
		imageLoader.displayImage(
				"http://www.shop-host.example/"+list.get(position).getGoods_thumb(), pic, options);
		return ll;
	}

}
