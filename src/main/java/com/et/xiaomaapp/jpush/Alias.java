/*
 * Receives JPush tag and alias results and ignores them; gotResult is empty.
 */
package com.et.xiaomaapp.jpush;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class Alias implements TagAliasCallback {

	@Override
	public void gotResult(int arg0, String arg1, Set<String> arg2) {
	}

}
