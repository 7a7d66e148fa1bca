/*
 * Tests the launch screen. It shows the title, sets MeteoApplication.controlTime, stores extra
 * content that includes the Radar category, and starts MainActivity for the saved favourite town.
 * It still moves on when the location fix arrives only after it has started.
 */
package it.zenladex.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import it.zenladex.AppTest;
import it.zenladex.MeteoApplication;
import it.zenladex.R;

public class SplashActivityTest extends AppTest {

	@Test
	public void launcherShowsTitleThenLiveScreenWithSavedFavourite() {
		// Reset so that the check below proves the splash itself set the value.
		MeteoApplication.controlTime = 0;
		prefs().edit().putString("preferito", "Milano").commit();
		setLocation(45.4642, 9.19);
		Intent launch = context().getPackageManager().getLaunchIntentForPackage("it.zenladex");
		// Built from the manifest's launcher intent, the way the system starts the app.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		ShadowActivity shadow = shadowOf(splash);
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		assertEquals("Benvenuti in ZenlaDex", text(splash, R.id.txtTitolo));
		assertEquals(300000, MeteoApplication.controlTime);
		// The screen change can come before the extra content is stored, so the test waits for
		// that separately.
		waitFor(() -> prefs().getString("extra", "").contains("\"categoria\":\"Radar\""));
		Intent next = shadow.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Milano", next.getStringExtra("cittaextra"));
	}

	@Test
	public void firstFixAfterConnectingStillMovesOn() {
		MeteoApplication.controlTime = 0;
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(splash);
		// With no position yet, draining the looper must not start the next screen.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(null, shadow.peekNextStartedActivity());
		// A fix that arrives now is enough for the splash to move on.
		setLocation(41.9028, 12.4964);
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
