/*
 * Tests the two list-then-detail flows that end in WebcamActivity: the webcams of a region, and
 * the archive images of an extra content category. Both go through openFirst, which checks a list
 * screen and its first row, then opens that row as the detail screen.
 */
package it.zenladex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;

import it.zenladex.AppTest;
import it.zenladex.R;
import it.zenladex.WebService;

public class WebcamActivityTest extends AppTest {

	@Test
	public void webcamOfARegionFromTheMenu() {
		// The webcam menu item opens the list of regions, and row 8 is Lombardia.
		CustomListViewActivity regions = open(click(live("Milano"), R.id.imgWebcamMenu, 0), CustomListViewActivity.class);
		ListView list = list(regions, R.id.list);
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("Lombardia", text(row(list, 8).findViewById(R.id.txtNome)));
		CustomListViewActivity webcams = open(click(regions, R.id.list, 8), CustomListViewActivity.class);
		WebcamActivity cam = openFirst(webcams, "Lombardia", 3, "Milano Duomo");
		assertEquals("Piazza del Duomo vista dalla Galleria", text(cam.findViewById(R.id.txtDidascalia)));
		waitForImage(cam.findViewById(R.id.imgWebcam));
		// Tapping the subtitle starts a VIEW intent for the webcam image on the backend.
		Intent source = click(cam, R.id.txtSottoTitolo, 0);
		assertEquals(Intent.ACTION_VIEW, source.getAction());
		assertEquals(backend.url() + "/img/webcam-1.png", source.getDataString());
	}

	@Test
	public void extraContentImageFromTheMenu() {
		// The satellite screen lists the extra content saved in prefs, as the splash saves it.
		// Here it is written directly from a WebService call to getMixContent/groupby.
		prefs().edit().putString("extra", new WebService("http://meteo.example/mobile/").webInvoke("getMixContent/groupby")).commit();
		CustomListViewActivity extra = open(click(live("Milano"), R.id.imgSatellite, 0), CustomListViewActivity.class);
		ListView list = list(extra, R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		View radar = row(list, 0);
		assertEquals("Radar", text(radar.findViewById(R.id.txtNome)));
		waitForImage(radar.findViewById(R.id.imgExtra));
		CustomListViewActivity archive = open(click(extra, R.id.list, 0), CustomListViewActivity.class);
		WebcamActivity image = openFirst(archive, "RADAR", 3, "Radar 09:00");
		assertEquals("RADAR", text(image.findViewById(R.id.txtHeader)));
		// The archive image is shown in a web view loaded with HTML whose img tag points at the
		// backend.
		WebView web = image.findViewById(R.id.webviewArchivio);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<img src='" + backend.url() + "/img/archivio-1.png'"));
	}

	/** Checks the list screen's header, its rows and the first row's title and thumbnail, then opens that row. */
	private static WebcamActivity openFirst(CustomListViewActivity screen, String header, int rows, String title) {
		assertEquals(header, text(screen.findViewById(R.id.txtHeader)));
		ListView list = list(screen, R.id.list);
		assertEquals(rows, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals(title, text(first.findViewById(R.id.txtNome)));
		waitForImage(first.findViewById(R.id.imgWebcam));
		// Clicking row 0 starts the detail screen, whose title must match the row's title.
		WebcamActivity detail = open(click(screen, R.id.list, 0), WebcamActivity.class);
		assertEquals(title, text(detail.findViewById(R.id.txtTitolo)));
		return detail;
	}
}
