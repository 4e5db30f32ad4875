// Stand-in for the Umeng update agent (no registry serves it): no network; it always reports that the
// installed version is the newest.
package com.umeng.update;

import android.content.Context;
import android.widget.Toast;

public class UmengUpdateAgent {
	public static void update(Context context) {
		Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
	}
}
