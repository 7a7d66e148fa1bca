package it.zenladex.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import it.zenladex.AppTest;

public class SplashActivityTest extends AppTest {

	@Test
	public void launcherOpensLiveScreenWithSavedFavourite() {
		prefs().edit().putString("preferito", "Milano").commit();
		setLocation(45.4642, 9.19);
		Intent launch = context().getPackageManager().getLaunchIntentForPackage("it.zenladex");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		ShadowActivity shadow = shadowOf(splash);
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		Intent next = shadow.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Milano", next.getStringExtra("cittaextra"));
	}
}
