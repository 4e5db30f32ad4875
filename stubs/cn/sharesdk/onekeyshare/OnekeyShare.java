// Stand-in for ShareSDK's OnekeyShare (no registry serves it): no network; show() opens a plain dialog
// with the title and text and a "分享" button that calls the share-button listener.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

public class OnekeyShare {
	private String title;
	private String text;
	private PlatformListFakeActivity.OnShareButtonClickListener listener;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setOnShareButtonClickListener(PlatformListFakeActivity.OnShareButtonClickListener listener) {
		this.listener = listener;
	}

	public void show(Context context) {
		final AlertDialog[] dialog = new AlertDialog[1];
		dialog[0] = new AlertDialog.Builder(context).setTitle(title).setMessage(text)
				.setPositiveButton("分享", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						if (listener != null) {
							listener.onClick(dialog[0].getButton(DialogInterface.BUTTON_POSITIVE),
									new ArrayList<Object>());
						}
					}
				}).create();
		dialog[0].show();
	}
}
