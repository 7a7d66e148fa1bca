/*
 * Tests the sliding menu on the live screen. Each item must close the drawer, finish the live
 * screen and start its own screen with the expected LIST_TYPE. The interstitial timing depends on
 * MeteoApplication's static pastTime and controlTime.
 */
package it.zenladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.SlidingDrawer;

import org.junit.Test;
import org.robolectric.Robolectric;

import it.zenladex.Activities.CustomListViewActivity;
import it.zenladex.Activities.InfoActivity;
import it.zenladex.Activities.MainActivity;
import it.zenladex.Activities.MappeActivity;
import it.zenladex.Activities.PreferitiActivity;
import it.zenladex.Activities.ViabilitaActivity;

public class MenuTest extends AppTest {

	@Test
	public void eachItemOpensItsScreenAndClosesLive() {
		int[] items = { R.id.imgPreferiti, R.id.imgCerca, R.id.imgWebcamMenu, R.id.imgTraffic, R.id.imgLive,
				R.id.imgRadar, R.id.imgSatellite, R.id.imgInfo };
		Class<?>[] screens = { PreferitiActivity.class, CustomListViewActivity.class, CustomListViewActivity.class,
				ViabilitaActivity.class, MainActivity.class, MappeActivity.class, CustomListViewActivity.class,
				InfoActivity.class };
		// A value of -1 is getIntExtra's default here, so it means the intent carries no LIST_TYPE
		// or carries -1.
		int[] listTypes = { -1, 0, 4, 0, -1, -1, 12, -1 };
		prefs().edit().putString("preferito", "Roma").commit();
		MainActivity live = startLive();
		// The menu is taken as the second child of rlMain.
		Menu menu = (Menu) ((ViewGroup) live.findViewById(R.id.rlMain)).getChildAt(1);
		SlidingDrawer drawer = (SlidingDrawer) menu.findViewById(R.id.slidingDrawer1);
		for (int i = 0; i < items.length; i++) {
			// The drawer is opened again each round, because every click closes it.
			drawer.open();
			menu.findViewById(items[i]).performClick();
			assertFalse(drawer.isOpened());
			assertTrue(live.isFinishing());
			Intent next = shadowOf(live).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(listTypes[i], next.getIntExtra("LIST_TYPE", -1));
			// The live item opens the saved favourite, Roma, not Milano, which the screen was
			// started with.
			if (screens[i] == MainActivity.class)
				assertEquals("Roma", next.getStringExtra("cittaextra"));
		}
	}

	@Test
	public void interstitialAtMostOncePerControlTime() {
		MainActivity live = startLive();
		long opened = MeteoApplication.pastTime;
		live.findViewById(R.id.imgInfo).performClick();
		// A second click within controlTime leaves pastTime unchanged.
		assertEquals(opened, MeteoApplication.pastTime);
		// Moving pastTime back by controlTime plus one lets the next click count as a new showing,
		// which sets pastTime to the current time or later.
		MeteoApplication.pastTime -= MeteoApplication.controlTime + 1;
		live.findViewById(R.id.imgInfo).performClick();
		assertTrue(MeteoApplication.pastTime >= opened);
	}

	private static MainActivity startLive() {
		Intent start = new Intent(context(), MainActivity.class).putExtra("cittaextra", "Milano");
		return Robolectric.buildActivity(MainActivity.class, start).setup().get();
	}
}
