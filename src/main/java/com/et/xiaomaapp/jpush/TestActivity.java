/*
 * Activity that only shows the activity_change_pd layout, the same layout ChangePdActivity uses.
 */
package com.et.xiaomaapp.jpush;

import android.app.Activity;
import android.os.Bundle;

import com.welsavia.xiaomaapp.activity.R;

public class TestActivity  extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pd);
	}
	
	
}
