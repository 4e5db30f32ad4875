/*
 * Restyles a group of views so that the item at index num looks selected and the rest look
 * unselected. Each method walks the list once and sets text color, left icon, background or
 * checked state per item. Colors and drawables come from the app resources through the Context. An
 * index outside the list leaves every item in the unselected style.
 */
package com.welsavia.xiaomaapp.tools;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavia.xiaomaapp.activity.R;

import java.util.List;

public class TextChangeColor {
	
	/**
	 * 改变选中时的颜色变化，选中的变白，没有选中的变灰
	 * @param tViewList
	 * @param num 变白的位置
	 * @param context
	 */
	public static void changeTextColor(List<TextView> tViewList, int num, Context context) {
		for (int i = 0; i < tViewList.size(); i++) {
			if (num == i) {
				// Only one item gets white; with num = 1 in a list of three, items 0 and 2 get
				// darkwhite.
				tViewList.get(i).setTextColor(context.getResources().getColor(R.color.white));
			} else {
				tViewList.get(i).setTextColor(context.getResources().getColor(R.color.darkwhite));
			}
		}
	}

	/**
	 * 改变区域和街道选中时的颜色变化，选中的变蓝，没有选中的变黑
	 * @param tViewList
	 * @param num 变蓝的位置
	 * @param context
	 */
	public static void changeTextBlueColor(List<TextView> tViewList, int num,
			Context context) {
		for (int i = 0; i < tViewList.size(); i++) {
			if (num == i) {
				tViewList.get(i).setTextColor(
						context.getResources().getColor(R.color.themeblue));
			} else {
				tViewList.get(i).setTextColor(context.getResources().getColor(R.color.black));
			}
		}
	}
	
	
	/**
	 * 改变选中时的图标，选中的变蓝图标，没有选中的变普通图标，
	 * @param tViewList
	 * @param num 选中的位置
	 * @param context
	 */
	public static void changeTextTwoBlueColor(List<TextView> tViewList, int num,Context context) {
		// Unlike changeTextBlueColor, this also swaps the left icon, which is drawn at the
		// drawable's intrinsic size with no top, right or bottom drawable.
		for (int i = 0; i < tViewList.size(); i++) {
			if (num == i) {
				tViewList.get(i).setTextColor(context.getResources().getColor(R.color.themeblue));
				tViewList.get(i).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.addresspic_press), null, null, null);
			} else {
				tViewList.get(i).setTextColor(context.getResources().getColor(R.color.black));
				tViewList.get(i).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.addresspic), null, null, null);
			}
		}
	}
	
	

	/**
	 * 改变选中时的颜色变化,选中的变色，没有选中的变无色，
	 * @param tViewList
	 * @param num 选中的位置
	 * @param context
	 */
	public static void changeTextTwoBlueColor(List<TextView> tViewList,int num,Context context, List<RelativeLayout> listLayout) {
		// listLayout is indexed in step with tViewList, so it must hold at least as many items.
		// The text color is not changed by this overload.
		for (int i = 0; i < tViewList.size(); i++) {
			if (num == i) {
				tViewList.get(i).setCompoundDrawablesWithIntrinsicBounds(
						context.getResources().getDrawable(R.drawable.addresspic_press),null, null, null);
				listLayout.get(i).setBackgroundColor(context.getResources().getColor(R.color.dd_one));
			} else {
				// A transparent drawable, rather than null, keeps a left drawable in place on
				// unselected rows.
				tViewList.get(i).setCompoundDrawablesWithIntrinsicBounds(
						context.getResources().getDrawable(R.drawable.transparent),null, null, null);
				listLayout.get(i).setBackgroundColor(context.getResources().getColor(R.color.dd_two));
			}
		}
	}
	
	
	/**
	 * 改变选中时的图标，选中的时候让图标选中，没有选中的时候Check不选中，
	 * @param tViewList
	 * @param num 选中的位置
	 * @param context
	 */
	public static void changeCheckBlueColor(List<RadioButton> tViewList, int num,Context context) {
		// Checking one button and clearing all others gives single-choice behaviour across the
		// list; with num = 2 among four buttons, only the third ends up checked.
		for (int i = 0; i < tViewList.size(); i++) {
			if (num == i) {
				tViewList.get(i).setChecked(true);
			} else {
				tViewList.get(i).setChecked(false);
			}
		}
	}
}
