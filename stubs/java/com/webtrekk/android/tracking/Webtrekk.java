// Stand-in for the Webtrekk tracking SDK (not the real SDK): records nothing.
package com.webtrekk.android.tracking;

import android.app.Activity;
import android.content.Context;
import java.util.Map;

public class Webtrekk {

	public static void setContext(Context context) {
	}

	public static void setServerUrl(String url) {
	}

	public static void setTrackId(String trackId) {
	}

	public static void setSendDelay(long millis) {
	}

	public static void setLoggingEnabled(boolean enabled) {
	}

	public static void activityStart(Activity activity) {
	}

	public static void activityStop(Activity activity) {
	}

	public static void trackPage(String page, Map<String, String> parameters) {
	}
}
