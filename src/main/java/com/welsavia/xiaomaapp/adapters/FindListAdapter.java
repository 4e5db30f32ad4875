/*
 * Binds a list of FindListBean entries to rows that show a title, a time, a text body, a comment
 * count and a picture. getCount and getItem read the list passed to the constructor directly, so
 * the caller must notify the adapter after changing that list, and each row id is its position.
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
import com.welsavia.xiaomaapp.beans.FindListBean;
import com.welsavia.xiaomaapp.tools.ImgDealTool;

import java.util.List;

public class FindListAdapter extends BaseAdapter{
	Context context;
	List<FindListBean> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	public FindListAdapter(Context context, List<FindListBean> list) {
		super();
		this.context = context;
		this.list = list;
		// Display options are built once and reused for every picture load, so all rows share the
		// same loading behaviour.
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
		
		// A recycled row is reused as it is, and every field is set again below so no value from
		// an earlier item remains.
		if(convertView==null){
			ll = (LinearLayout) View.inflate(context, R.layout.findlist_adapter_temp, null);
		}else{
			ll = (LinearLayout) convertView;
		}
		
		
		TextView titleName = (TextView) ll.findViewById(R.id.name);
		TextView time = (TextView) ll.findViewById(R.id.time);
		TextView pinglun = (TextView) ll.findViewById(R.id.pinglun);
		TextView content = (TextView) ll.findViewById(R.id.content);
		ImageView pic = (ImageView) ll.findViewById(R.id.pic);
		
		
		titleName.setText(list.get(position).getTitle());
		time.setText(list.get(position).getAdd_time());
		content.setText(list.get(position).getContent());
		// The comment count goes inside a label, so a count of 5 shows as "评论(5)".
		pinglun.setText("评论("+list.get(position).getComment()+")");

		// The picture URL from the bean is used as a full address, with no host prefix added.
		imageLoader.displayImage(list.get(position).getFile_urlStr(), pic, options);
		
		return ll;
	}

}
