package it.zenladex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import it.zenladex.AppTest;
import it.zenladex.R;

public class SegnalaActivityTest extends AppTest {
	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Types the user, presses the send button and confirms. */
	private static void send(SegnalaActivity form, String town, String user, int button) {
		((EditText) form.findViewById(R.id.etNome)).setText(user);
		assertEquals(View.VISIBLE, form.findViewById(button).getVisibility());
		form.findViewById(button).performClick();
		assertEquals("Si desidera inviare la segnalazione per la città di " + town + "?", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static MappeActivity map() {
		return Robolectric.buildActivity(MappeActivity.class).setup().get();
	}

	@Test
	public void liveSegnalaSendsTheChosenIconsAndTheReportComesBack() {
		setLocation(45.5845, 9.2744);
		MainActivity main = openLive("Milano");
		main.findViewById(R.id.imgSegnala).performClick();
		SegnalaActivity form = follow(main, SegnalaActivity.class);
		Gallery tempo = (Gallery) form.findViewById(R.id.gallerysegnala), umore = (Gallery) form.findViewById(R.id.galleryumore);
		waitFor(() -> umore.getAdapter() != null);
		assertEquals(8, tempo.getCount());
		assertEquals(5, umore.getCount());
		View pioggia = row(tempo, 4);
		assertEquals("Pioggia", text(pioggia, R.id.txtDescrizione));
		assertNotNull(((ImageView) pioggia.findViewById(R.id.imgIcona)).getDrawable());
		assertEquals(View.INVISIBLE, form.findViewById(R.id.btSegnala).getVisibility());

		tempo.setSelection(4);
		clickRow(umore, 1);
		shadowOf(form.getMainLooper()).idle();
		assertEquals(R.drawable.roundeddark, background(tempo.getSelectedView()));
		assertEquals(R.drawable.roundeddark, background(umore.getChildAt(1 - umore.getFirstVisiblePosition())));
		((EditText) form.findViewById(R.id.etCognome)).setText("anna@example.com");
		send(form, "Monza", "Anna", R.id.btSegnala);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		Intent reports = new Intent(context(), CustomListViewActivity.class).putExtra("LIST_TYPE", 11).putExtra("ID", "1047");
		ListView list = (ListView) Robolectric.buildActivity(CustomListViewActivity.class, reports).setup().get().findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("Anna", text(row(list, 0), R.id.txtUtente));
		assertEquals("Pioggia", text(row(list, 0), R.id.txtDescrizione));
		MappeActivity map = map();
		assertTrue(MappeActivityTest.markers(map).contains("Anna"));
		map.findViewById(R.id.rlUmore).performClick();
		assertTrue(MappeActivityTest.markers(map).contains("Anna"));

		SegnalaActivity again = Robolectric.buildActivity(SegnalaActivity.class).setup().get();
		assertEquals("Anna", ((EditText) again.findViewById(R.id.etNome)).getText().toString());
		assertEquals("anna@example.com", ((EditText) again.findViewById(R.id.etCognome)).getText().toString());
		assertEquals(View.VISIBLE, again.findViewById(R.id.btSegnala).getVisibility());
	}

	@Test
	public void sendAndShareWithoutMoodSharesTheWeatherIcon() {
		setLocation(45.4642, 9.19);
		SegnalaActivity form = Robolectric.buildActivity(SegnalaActivity.class).setup().get();
		waitFor(() -> ((Gallery) form.findViewById(R.id.galleryumore)).getAdapter() != null);
		ShareDialog.lastShown = null;
		send(form, "Milano", "Bea", R.id.btSegnalaCondividi);
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		follow(form, FBShareActivity.class);
		ShareLinkContent shared = ShareDialog.lastShown;
		assertEquals("Segnala il meteo e condividi il tuo umore!", shared.getContentTitle());
		assertTrue(shared.getContentDescription().startsWith("Città: Milano\n, Tempo: Coperto."));
		assertEquals("http://forecast.example/resources/images_for_css/icone-previsioni/coperto.png", shared.getImageUrl().toString());

		MappeActivity map = map();
		assertTrue(MappeActivityTest.markers(map).contains("Bea"));
		map.findViewById(R.id.rlUmore).performClick();
		assertFalse(MappeActivityTest.markers(map).contains("Bea"));
	}

	@Test
	public void withoutPositionNothingCanBeSent() {
		SegnalaActivity form = Robolectric.buildActivity(SegnalaActivity.class).setup().get();
		waitFor(() -> "Coordinate non presenti, riprovare più tardi.".equals(dialogMessage()));
		((EditText) form.findViewById(R.id.etNome)).setText("Anna");
		form.findViewById(R.id.btSegnala).performClick();
		assertEquals("Attenzione, coordinate gps non trovate. Impossibile proseguire.", dialogMessage());
	}
}
