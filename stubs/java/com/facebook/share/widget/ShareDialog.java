// Stand-in for the Facebook SDK's ShareDialog (not the real SDK): always able to show, it only keeps what it was given.
package com.facebook.share.widget;

import android.app.Activity;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

	/** The content of the last show() call, for tests to read. */
	public static ShareLinkContent lastShown;

	public ShareDialog(Activity activity) {
	}

	public static boolean canShow(Class<?> contentType) {
		return true;
	}

	public void show(ShareLinkContent content) {
		lastShown = content;
	}
}
