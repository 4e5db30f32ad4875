/*
 * Left-hand province list of the city chooser. showItem holds the highlighted position, and
 * setIsShowTag changes it and redraws. getView paints that row with the leftbg background and
 * white text, and every other row transparent with black text. Since showItem starts at -1, no row
 * is highlighted until a position is set.
 */
package com.welsavia.xiaomaapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.beans.ChooseCityBean;

import java.util.List;

/**
 * 选择城市展示的左侧菜单
 */
public class CSchoolLeftAdapter extends BaseAdapter{
	//需要展示的list集合
	List<ChooseCityBean> list;
	Context context;
	//选中的item
	int showItem=-1;
	//构造方法
	public CSchoolLeftAdapter(Context context,List<ChooseCityBean> list){
		this.list =list;
		this.context=context; 
	}

	@Override
	public int getCount() {
		return  list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refresh(){
		notifyDataSetChanged();
	}
	//设置高亮显示哪一个item
	public void setIsShowTag(int pos){
		this.showItem=pos;
		refresh();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout ll=null;
		if(convertView==null){
			ll=(LinearLayout) View.inflate(context, R.layout.sc_leftadapter_temp, null);
		}else{
			ll=(LinearLayout) convertView;
		}
		//设置item的背景
		LinearLayout layout=(LinearLayout) ll.findViewById(R.id.layout);
		//设置item的字体
		TextView name=(TextView) ll.findViewById(R.id.toptitile);
		//判断是否是选中的显示状态
		if(position==showItem){
			layout.setBackgroundResource(R.drawable.leftbg);
			name.setTextColor(Color.WHITE);//选中状态设置字体为白色
		}else{
			layout.setBackgroundResource(R.drawable.transparent);
			name.setTextColor(Color.BLACK);//正常状态设置字体为黑色
		}
		name.setText(list.get(position).getProvince_name());
		return ll;
	}
 
}
