// Stand-in for Google Play services ads (not the real SDK): callbacks that are never fired.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
