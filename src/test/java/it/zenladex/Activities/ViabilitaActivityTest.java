package it.zenladex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import it.zenladex.AppTest;
import it.zenladex.R;

public class ViabilitaActivityTest extends AppTest {
	private static ListView loaded(ViabilitaActivity a) {
		ListView list = (ListView) a.findViewById(R.id.lstOre);
		waitFor(() -> list.getAdapter() != null || messageShown());
		return list;
	}

	@Test
	public void menuTrafficListsRoutesAndOpensTheNewsOfOne() {
		MainActivity main = openLive("Milano");
		main.findViewById(R.id.imgTraffic).performClick();
		ViabilitaActivity routes = follow(main, ViabilitaActivity.class);
		ListView list = loaded(routes);
		assertEquals(4, list.getCount());
		assertEquals("A1 Milano-Napoli", text(row(list, 0), R.id.txtNome));

		clickRow(list, 0);
		ViabilitaActivity news = follow(routes, ViabilitaActivity.class);
		assertEquals("A1 Milano-Napoli", text(news, R.id.txtLuogo));
		ListView newsList = loaded(news);
		assertEquals(3, newsList.getCount());
		View item = row(newsList, 0);
		assertEquals("Coda di 3 km tra Lodi e Casalpusterlengo per traffico intenso", text(item, R.id.txtTraffic));
		assertEquals("08:15", text(item, R.id.txtOra));
		ImageView icon = (ImageView) item.findViewById(R.id.imgTraffic);
		waitFor(() -> icon.getDrawable() != null);

		news.findViewById(R.id.imgBack).performClick();
		assertTrue(news.isFinishing());
		assertFalse(routes.isFinishing());
	}

	@Test
	public void routeWithoutNewsAndNoRoutesShowTheirMessages() {
		Intent a22 = new Intent(context(), ViabilitaActivity.class).putExtra("LIST_TYPE", 1).putExtra("selectedRoute", "A22").putExtra("nome", "A22");
		loaded(Robolectric.buildActivity(ViabilitaActivity.class, a22).setup().get());
		assertEquals("Nessuna notizia per la zona selezionata.", dialogMessage());

		System.setProperty("zenladex.server", "http://127.0.0.1:1");
		try {
			loaded(Robolectric.buildActivity(ViabilitaActivity.class, new Intent().putExtra("LIST_TYPE", 0)).setup().get());
		} finally {
			System.setProperty("zenladex.server", backend.url());
		}
		assertEquals("Nessuna strada trovata. Verificare la connessione.", dialogMessage());
	}
}
