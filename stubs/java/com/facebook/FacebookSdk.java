// Stand-in for the Facebook SDK (not the real SDK): there is nothing to initialise.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

	public static void sdkInitialize(Context context) {
	}
}
