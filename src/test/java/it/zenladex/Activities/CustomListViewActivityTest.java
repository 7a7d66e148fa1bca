/*
 * Robolectric tests of CustomListViewActivity, the list screen reached from several buttons of the
 * live screen: town search, region maps, webcams, extra images and reports. Each test opens the
 * live screen for a town, clicks a button, builds the screen from the Intent that click started,
 * and checks its list, map, dialog or next Intent. Results that load after a change are awaited
 * with waitFor rather than read at once.
 */
package it.zenladex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import it.zenladex.AppTest;
import it.zenladex.R;
import it.zenladex.WebService;

public class CustomListViewActivityTest extends AppTest {

	@Test
	public void searchListsTownsAndOpens15Days() {
		// click returns the Intent started by tapping imghead1, and open builds a
		// CustomListViewActivity from it.
		CustomListViewActivity search = open(click(live("Milano"), R.id.imghead1, 0), CustomListViewActivity.class);
		ListView list = list(search, R.id.list);
		EditText box = search.findViewById(R.id.search_box);
		box.setText("Ro");
		// The list fills only after the text changes, so each count is awaited. The query "Ro"
		// gives three rows.
		waitFor(() -> list.getAdapter().getCount() == 3);
		box.setText("R");
		// A one-letter query leaves the list empty rather than listing every town.
		waitFor(() -> list.getAdapter().getCount() == 0);
		box.setText("Rov");
		// "Rov" narrows the list to two rows, and Rovigo is row 1.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Rovigo", text(row(list, 1).findViewById(R.id.txtNome)));
		// Tapping a town starts Giorni15Activity with the town name in the NOME extra.
		Intent forecast = click(search, R.id.list, 1);
		assertEquals(Giorni15Activity.class.getName(), forecast.getComponent().getClassName());
		assertEquals("Rovigo", forecast.getStringExtra("NOME"));
	}

	@Test
	public void everyRegionMapShowsProvinceIconsAndOpens15Days() throws Exception {
		CustomListViewActivity search = open(click(live("Milano"), R.id.imgCerca, 0), CustomListViewActivity.class);
		ListView regions = list(search, R.id.listregioni);
		ViewGroup map = search.findViewById(R.id.rlRegione);
		// rlMappa is clicked before the region list is counted and used.
		search.findViewById(R.id.rlMappa).performClick();
		Resources res = search.getResources();
		// Resource names for each region, in list order. Entry r is list row r, the string-array
		// and lowercased drawable of that name, and region id r + 1 of the web API.
		String[] arrays = "Abruzzo Basilicata Calabria Campania Emilia Friuli Lazio Liguria Lombardia Marche Molise Piemonte Puglia Sardegna Sicilia Toscana Trentino Umbria Aosta Veneto".split(" ");
		assertEquals(arrays.length, regions.getAdapter().getCount());
		for (int r = 0; r < arrays.length; r++) {
			// Each label is the province name, optionally followed by an underscore and more text.
			// The array length is the number of markers the map must show.
			String[] labels = res.getStringArray(res.getIdentifier(arrays[r], "array", "it.zenladex"));
			// The province list is fetched from the same web API so the expected icon of each
			// marker can be looked up by name.
			JSONArray province = new JSONArray(new WebService("http://weather.example/mobile/").webInvoke("getListProvinceByIdRegione/" + (r + 1)));
			shadowOf(regions).performItemClick(r);
			waitFor(() -> map.getChildCount() == labels.length);
			// The region's map image must be the drawable named after the lowercased entry, for
			// example Lombardia gives lombardia.
			assertEquals(res.getIdentifier(arrays[r].toLowerCase(), "drawable", "it.zenladex"),
				shadowOf(search.findViewById(R.id.imgRegione).getBackground()).getCreatedFromResId());
			for (int m = 0; m < labels.length; m++) {
				ViewGroup marker = (ViewGroup) map.getChildAt(m);
				// Each marker holds the icon at child 0 and the name at child 1. The expected icon
				// is the API's icona with .png replaced by _small, so a.png gives a_small.
				String name = labels[m].split("_")[0], icon = null;
				for (int p = 0; p < province.length(); p++)
					if (province.getJSONObject(p).getString("nome").equals(name))
						icon = province.getJSONObject(p).getString("icona").replace(".png", "_small");
				assertEquals(name, text(marker.getChildAt(1)));
				assertEquals(name, res.getIdentifier(icon, "drawable", "it.zenladex"),
					shadowOf(((ImageView) marker.getChildAt(0)).getDrawable()).getCreatedFromResId());
			}
			// Tapping the last marker opens the forecast for that province, named in the NOME
			// extra.
			map.getChildAt(labels.length - 1).performClick();
			assertEquals(labels[labels.length - 1].split("_")[0], shadowOf(search).getNextStartedActivity().getStringExtra("NOME"));
			// imgBack shows the region list again and empties the map, so the next region starts
			// from no markers.
			search.findViewById(R.id.imgBack).performClick();
			assertEquals(View.VISIBLE, regions.getVisibility());
			assertEquals(0, map.getChildCount());
		}
		// Back from the region list finishes the screen.
		search.onBackPressed();
		assertTrue(search.isFinishing());
	}

	@Test
	public void regionWithoutWebcamsSaysSoAndCloses() {
		CustomListViewActivity regions = open(click(live("Milano"), R.id.imgWebcamMenu, 0), CustomListViewActivity.class);
		list(regions, R.id.list);
		// Row 0 of the region list opens a second CustomListViewActivity for that region's
		// webcams.
		CustomListViewActivity webcams = open(click(regions, R.id.list, 0), CustomListViewActivity.class);
		closesWith(webcams, "Nessuna webcam per la regione selezionata.");
	}

	@Test
	public void extraFallsBackToRadarAndSatelliteAndEmptyCategoryCloses() {
		// The Intent is kept and reused to open two screens under different cached extra values.
		Intent toExtra = click(live("Milano"), R.id.imgSatellite, 0);
		// An unparsable cached extra value makes the list fall back to two fixed rows, Radar and
		// Satellite.
		prefs().edit().putString("extra", "<html>").commit();
		ListView list = list(open(toExtra, CustomListViewActivity.class), R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Radar Satellite", text(row(list, 0).findViewById(R.id.txtNome)) + " " + text(row(list, 1).findViewById(R.id.txtNome)));
		// A single category with no images. Its archive screen must report that and close.
		prefs().edit().putString("extra", "[{\"categoria\":\"Neve\"}]").commit();
		CustomListViewActivity extra = open(toExtra, CustomListViewActivity.class);
		list(extra, R.id.list);
		CustomListViewActivity archive = open(click(extra, R.id.list, 0), CustomListViewActivity.class);
		closesWith(archive, "Nessuna immagine presente.");
	}

	@Test
	public void liveHeaderListsTheTownsReports() {
		Activity main = live("Milano");
		// The header's user name loads after the screen appears, so it is awaited before the
		// reports are opened.
		waitFor(() -> text(main, R.id.txtUtente).equals("Mario"));
		CustomListViewActivity reports = open(click(main, R.id.imgSubHeader, 0), CustomListViewActivity.class);
		ListView list = list(reports, R.id.list);
		assertEquals(2, list.getCount());
		View first = row(list, 0), second = row(list, 1);
		// Only the first row shows the locality title. The second row hides rlTextLuogo.
		assertEquals("Segnalazioni a Milano", text(first, R.id.txtLocalita));
		assertEquals(View.VISIBLE, first.findViewById(R.id.rlTextLuogo).getVisibility());
		assertEquals(R.drawable.sereno, shadowOf(((ImageView) first.findViewById(R.id.imgTempo)).getDrawable()).getCreatedFromResId());
		assertEquals("Mario 09:15 Sereno", text(first, R.id.txtUtente) + " " + text(first, R.id.txtOra) + " " + text(first, R.id.txtDescrizione));
		assertEquals(View.GONE, second.findViewById(R.id.rlTextLuogo).getVisibility());
		assertEquals("Giulia", text(second, R.id.txtUtente));
		assertEquals(SegnalaActivity.class.getName(), click(reports, R.id.imgSegnala, 0).getComponent().getClassName());
	}

	/** The screen shows the message, and its OK closes the screen. */
	private static void closesWith(CustomListViewActivity screen, String message) {
		// Waits for the dialog, taps OK, then waits for finish, since each step is handled after
		// the click returns.
		waitFor(() -> message.equals(dialogMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(screen::isFinishing);
	}
}
