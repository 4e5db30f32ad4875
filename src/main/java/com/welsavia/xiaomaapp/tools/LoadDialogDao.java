/*
 * Wraps one ProgressDialog with a fixed message. show does nothing while the owning Activity is
 * finishing, and hide dismisses only a dialog that is showing, so extra hide calls do nothing.
 */
package com.welsavia.xiaomaapp.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class LoadDialogDao {
	private Context context;
	private ProgressDialog dialog;

	public LoadDialogDao(Context context, String message) {
		this.context = context;
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
	}

	public void show() {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		dialog.show();
	}

	public void hide() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
