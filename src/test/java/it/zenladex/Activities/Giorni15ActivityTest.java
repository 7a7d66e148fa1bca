/*
 * Tests of Giorni15Activity, the 15-day list for a town named in the NOME extra. The tests cover
 * month headers and the province subtitle, the GPS pseudo-town and favourites, loading after a
 * stop and restart, and the offline error.
 */
package it.zenladex.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import it.zenladex.AppTest;
import it.zenladex.R;

public class Giorni15ActivityTest extends AppTest {

	private static Giorni15Activity open(String nome) {
		Intent intent = new Intent(context(), Giorni15Activity.class).putExtra("NOME", nome);
		return Robolectric.buildActivity(Giorni15Activity.class, intent).setup().get();
	}

	@Test
	public void provinceLabelListsDaysUnderMonthHeaders() {
		Giorni15Activity screen = open("Reggio Calabria");
		ListView list = screen.findViewById(R.id.lstOre);
		waitFor(() -> list.getAdapter() != null);
		View s = screen.getWindow().getDecorView();
		assertEquals("Reggio Calabria", text(s, R.id.txtLuogo));
		// The subtitle is the province code, a slash, then the region, as in RC / Calabria.
		assertEquals("RC / Calabria", text(s, R.id.txtprevisioni));
		assertEquals(15, list.getAdapter().getCount());
		for (int i = 0; i < 15; i++) {
			View row = row(list, i);
			// txtOra holds the day number on this screen. A month header shows on row 0 and on any
			// day 01, where a new month begins.
			boolean header = i == 0 || text(row, R.id.txtOra).equals("01");
			assertEquals(header ? View.VISIBLE : View.GONE, row.findViewById(R.id.rlTextMese).getVisibility());
		}
	}

	@Test
	public void gpsTownGoesToFavouritesOnce() {
		// Sets the location near Torino, to which the GPS pseudo-town must resolve.
		setLocation(45.07, 7.69);
		Giorni15Activity screen = open("GPS");
		waitFor(() -> ((ListView) screen.findViewById(R.id.lstOre)).getAdapter() != null);
		assertEquals("Torino", text(screen.getWindow().getDecorView(), R.id.txtLuogo));
		screen.findViewById(R.id.imgPreferiti).performClick();
		assertEquals("Città aggiunta ai preferiti.", dialogMessage());
		screen.findViewById(R.id.imgPreferiti).performClick();
		assertEquals("Città già presente tra i preferiti.", dialogMessage());
		// Favourites are one string of name#subtitle_ entries. The second tap leaves a single
		// Torino entry.
		assertEquals("Torino#TO / Piemonte_", prefs().getString("preferiti", ""));
	}

	@Test
	public void leftBeforeConnectingLoadsOnReturn() {
		Intent intent = new Intent(context(), Giorni15Activity.class).putExtra("NOME", "Roma");
		// The screen is stopped right after starting. Returning to it must still fill the list
		// with 15 days.
		ActivityController<Giorni15Activity> screen = Robolectric.buildActivity(Giorni15Activity.class, intent).create().start().stop();
		screen.start().resume().visible();
		ListView list = screen.get().findViewById(R.id.lstOre);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(15, list.getAdapter().getCount());
	}

	@Test
	public void offlineShowsConnectionError() {
		// With no active network the error is shown during setup, so no wait is needed.
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open("Milano");
		assertEquals("Errore di connessione. Chiudi e riprova.", dialogMessage());
	}
}
