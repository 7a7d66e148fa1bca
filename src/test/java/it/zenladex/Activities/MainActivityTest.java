/*
 * Robolectric tests of MainActivity, the live screen for the town in the cittaextra extra. They
 * cover the seven-day strip and pager, the report header that alternates with a call to report,
 * stopping its Timer thread on destroy, and the GPS fallbacks. They also cover the retry and
 * refresh relaunches, adding a town to favourites, and SevenDays surviving a Parcel.
 */
package it.zenladex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import it.zenladex.AppTest;
import it.zenladex.Model.SevenDays;
import it.zenladex.R;

public class MainActivityTest extends AppTest {

	/** Opens the live screen as the splash does, and waits until its loading dialog goes. */
	private static MainActivity loaded(String cittaextra) {
		MainActivity activity = (MainActivity) live(cittaextra);
		// The latest dialog is the loading one, and it hides when loading ends.
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return activity;
	}

	/**
	 * Italian short weekday offset days from today, upper-cased, so offset 0 on a Monday gives
	 * LUN.
	 */
	private static String weekday(int offset) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, offset);
		return new SimpleDateFormat("EEE", Locale.ITALY).format(cal.getTime()).toUpperCase(Locale.ITALY);
	}

	@Test
	public void favouriteShowsSevenDaysPagesAndAlternatingReportHeader() {
		MainActivity a = loaded("Milano");
		assertEquals("Milano", text(a, R.id.txtLuogo));
		assertEquals(weekday(0), text(a, R.id.txtDay1));
		assertEquals(weekday(6), text(a, R.id.txtDay7));
		// Day 1 shows minimum and maximum as min°/max°.
		assertEquals("11°/21°", text(a, R.id.txttemp1));
		ImageView icon = (ImageView) a.findViewById(R.id.imgday1);
		assertEquals(R.drawable.pioggia_small, shadowOf(icon.getDrawable()).getCreatedFromResId());
		CustomPager pager = (CustomPager) a.findViewById(R.id.galleryid);
		assertEquals(7, pager.getAdapter().getCount());
		// The pager's fragment 0 is the page for day 1.
		View page = ((PagerAdapter) pager.getAdapter()).getItem(0).getView();
		assertEquals("Pioggia", ((android.widget.TextView) page.findViewById(R.id.txtPrevisione)).getText().toString());
		assertEquals("Sereno", text(a, R.id.txtTempo));
		assertEquals("Mario", text(a, R.id.txtUtente));
		// The header keeps switching between the call to report and the latest report, so both
		// states are awaited in turn.
		waitFor(() -> text(a, R.id.txtTempo).equals("SEGNALA TU IL TEMPO!"));
		waitFor(() -> text(a, R.id.txtTempo).equals("Sereno"));
	}

	@Test
	public void leavingStopsTheReportHeaderTimer() {
		// Threads are snapshotted before launch so the screen's new Timer- thread can be singled
		// out.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("cittaextra", "Milano")).setup();
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		Thread timer = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).findFirst().get();
		// Tearing the screen down must end that timer thread.
		c.pause().stop().destroy();
		waitFor(() -> !timer.isAlive());
	}

	@Test
	public void gpsFavouriteShowsRomaWithoutFixElseGeocodedOrNearestTown() {
		// Without a location fix, GPS falls back to Roma.
		assertEquals("Roma", text(loaded("GPS"), R.id.txtLuogo));
		setLocation(40.0, 12.0); // at sea: the geocoder names nothing
		// At 40, 12 the geocoder gives no name, so the nearest town, Latina, is used.
		assertEquals("Latina", text(loaded("GPS"), R.id.txtLuogo));
		setLocation(45.4642, 9.19);
		assertEquals("Milano", text(loaded("GPS"), R.id.txtLuogo));
	}

	@Test
	public void unknownTownShowsErrorPanelWhoseRetryRelaunches() {
		MainActivity a = loaded("Atlantide");
		a.findViewById(R.id.btRiprova).performClick();
		// Retry removes its button and relaunches MainActivity for the same town.
		assertNull(a.findViewById(R.id.btRiprova));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Atlantide", next.getStringExtra("cittaextra"));
	}

	@Test
	public void refreshRestartsWithFavourite() {
		prefs().edit().putString("preferito", "Torino").commit();
		MainActivity a = loaded("Milano");
		// Aggiorna relaunches with the stored preferito, Torino rather than the shown Milano, and
		// finishes this instance.
		clickText(a, "Aggiorna");
		assertEquals("Torino", shadowOf(a).getNextStartedActivity().getStringExtra("cittaextra"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void otherDayPageAddsTownToFavouritesOnce() {
		prefs().edit().putString("preferiti", "Roma#RM / Lazio_").commit();
		MainActivity a = loaded("Milano");
		View add = a.findViewById(R.id.imgPreferiti);
		// The add button is hidden while day 1 is selected and appears after day 2 is picked.
		assertEquals(View.INVISIBLE, add.getVisibility());
		a.findViewById(R.id.rlvday2).performClick();
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		assertEquals("Città aggiunta ai preferiti.", dialogMessage());
		add.performClick();
		assertEquals("Città già presente tra i preferiti.", dialogMessage());
		// The new town is appended as name#province / region_, only once.
		assertEquals("Roma#RM / Lazio_Milano#MI / Lombardia_", prefs().getString("preferiti", ""));
	}

	@Test
	public void forecastDayKeepsCapoluogoThroughAParcel() throws Exception {
		Parcel p = Parcel.obtain();
		new SevenDays(new JSONObject("{\"anno\":\"2015\",\"capoluogo\":\"1\"}")).writeToParcel(p, 0);
		// Rewinds so the read starts where writing began.
		p.setDataPosition(0);
		assertEquals("1", SevenDays.CREATOR.createFromParcel(p).capoluogo);
	}
}
