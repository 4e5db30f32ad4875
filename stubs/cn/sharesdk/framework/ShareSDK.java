// Stand-in for ShareSDK's entry class (no registry serves it): nothing to set up, no network.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
