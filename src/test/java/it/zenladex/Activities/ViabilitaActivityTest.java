/*
 * Tests the traffic screen in two modes chosen by LIST_TYPE: 0 lists routes, and 1 lists the news
 * of the route given in selectedRoute. It covers going from the menu to a route's news and back,
 * reuse of a row view, messages for empty and failed loads, and leaving while a load is still
 * running.
 */
package it.zenladex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import it.zenladex.AppTest;
import it.zenladex.R;

public class ViabilitaActivityTest extends AppTest {

	@Test
	public void menuTrafficListsRoutesAndOpensTheNewsOfOne() {
		ViabilitaActivity routes = open(click(live("Milano"), R.id.imgTraffic, 0), ViabilitaActivity.class);
		ListView list = list(routes, R.id.lstOre);
		assertEquals(4, list.getCount());
		assertEquals("A1 Milano-Napoli", text(row(list, 0), R.id.txtNome));

		// Clicking a route starts a second ViabilitaActivity for that route's news, and its header
		// shows the route name.
		ViabilitaActivity news = open(click(routes, R.id.lstOre, 0), ViabilitaActivity.class);
		assertEquals("A1 Milano-Napoli", text(news, R.id.txtLuogo));
		ListView newsList = list(news, R.id.lstOre);
		assertEquals(3, newsList.getCount());
		View item = row(newsList, 1);
		assertEquals("Cantiere tra Firenze Sud e Incisa, carreggiata ridotta", text(item, R.id.txtTraffic));
		assertEquals("09:40", text(item, R.id.txtOra));
		// Both images of the second news row must end up as downloaded bitmaps.
		waitForImage((ImageView) item.findViewById(R.id.imgTraffic));
		waitForImage((ImageView) item.findViewById(R.id.imgTrafficBis));

		// Back finishes only the news screen, and the route list stays open.
		news.findViewById(R.id.imgBack).performClick();
		assertTrue(news.isFinishing());
		assertFalse(routes.isFinishing());
	}

	@Test
	public void recycledNewsRowDropsTheSecondImage() {
		ListView list = list(open(new Intent().putExtra("LIST_TYPE", 1).putExtra("selectedRoute", "A1").putExtra("nome", "A1"), ViabilitaActivity.class), R.id.lstOre);
		View item = row(list, 1);
		ImageView second = (ImageView) item.findViewById(R.id.imgTrafficBis);
		waitForImage(second);
		// The row view holding row 1's bitmaps is reused to draw row 0. The adapter must clear
		// imgTrafficBis and not keep the old image.
		list.getAdapter().getView(0, item, list);
		assertNull(second.getDrawable());
	}

	@Test
	public void routeWithoutNewsAndNoRoutesShowTheirMessages() {
		// A22 has no news, so a message dialog follows the loading dialog.
		open(new Intent().putExtra("LIST_TYPE", 1).putExtra("selectedRoute", "A22").putExtra("nome", "A22"), ViabilitaActivity.class);
		waitFor(() -> messageShown());
		assertEquals("Nessuna notizia per la zona selezionata.", dialogMessage());

		// Loopback port 1 refuses the connection, so the route list fails to load. The finally
		// block restores the backend URL.
		System.setProperty("zenladex.server", "http://127.0.0.1:1");
		try {
			open(new Intent().putExtra("LIST_TYPE", 0), ViabilitaActivity.class);
			waitFor(() -> messageShown());
		} finally {
			System.setProperty("zenladex.server", backend.url());
		}
		assertEquals("Nessuna strada trovata. Verificare la connessione.", dialogMessage());
	}

	@Test
	public void leavingWhileLoadingClosesTheLoadingDialogAndShowsNothingLater() {
		PausedExecutorService executor = new PausedExecutorService();
		// The paused executor holds the AsyncTask's background work until runAll, so the screen
		// can be destroyed while the load is still pending.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		ActivityController<ViabilitaActivity> news = Robolectric.buildActivity(ViabilitaActivity.class,
			new Intent().putExtra("LIST_TYPE", 1).putExtra("selectedRoute", "A22").putExtra("nome", "A22")).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		// Destroying the screen must also dismiss the loading dialog.
		news.pause().stop().destroy();
		assertFalse(loading.isShowing());
		// The held work runs only after the screen is gone, and draining the looper must then show
		// no message.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(messageShown());
	}
}
