/*
 * Tests the report screen under Robolectric against the backend from AppTest: choosing weather and
 * mood icons, sending, sending and sharing, a refused connection, and a missing position. Each
 * test first waits for the mood gallery to get its adapter, then calls send, then waits on the
 * main looper for the outcome. send types the name, presses a send button and confirms the town in
 * the dialog. onLayers opens the map and reports the user's marker on its first layer and then on
 * the mood layer, as a pair like "true false".
 */
package it.zenladex.Activities;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import it.zenladex.AppTest;
import it.zenladex.R;

public class SegnalaActivityTest extends AppTest {

	/**
	 * Gives the resource id that the view's background drawable was created from, so the selection
	 * highlight can be compared with R.drawable.roundeddark.
	 */
	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Types the user, presses the send button and confirms the town. */
	private static void send(SegnalaActivity form, String town, String user, int button) {
		((EditText) form.findViewById(R.id.etNome)).setText(user);
		// performClick also works on an invisible view, so the visibility is checked first to
		// prove that the form has shown the button.
		assertEquals(View.VISIBLE, form.findViewById(button).getVisibility());
		form.findViewById(button).performClick();
		// The town comes from the simulated position, not from the screen that opened the form. In
		// the first test the form is opened from Milano's live page, but its coordinates give
		// Monza.
		assertEquals("Si desidera inviare la segnalazione per la città di " + town + "?", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Whether the user shows on the map's weather layer, and then on its mood layer. */
	private static String onLayers(String user) {
		// The markers are read on the layer the map opens with, then again after the rlUmore
		// button switches it to the mood layer.
		MappeActivity map = open(new Intent(), MappeActivity.class);
		boolean tempo = MappeActivityTest.markers(map).contains(user);
		map.findViewById(R.id.rlUmore).performClick();
		return tempo + " " + MappeActivityTest.markers(map).contains(user);
	}

	@Test
	public void liveSegnalaSendsTheChosenIconsAndTheReportComesBack() {
		setLocation(45.5845, 9.2744);
		// The report button on Milano's live screen starts the form. The position set just before
		// puts the report in Monza.
		SegnalaActivity form = open(click(live("Milano"), R.id.imgSegnala, 0), SegnalaActivity.class);
		Gallery tempo = form.findViewById(R.id.gallerysegnala), umore = form.findViewById(R.id.galleryumore);
		// A bound mood gallery is the sign that both galleries have loaded.
		waitFor(() -> umore.getAdapter() != null);
		assertEquals(8, tempo.getCount());
		assertEquals(5, umore.getCount());
		View pioggia = row(tempo, 4);
		assertEquals("Pioggia", text(pioggia, R.id.txtDescrizione));
		assertNotNull(((ImageView) pioggia.findViewById(R.id.imgIcona)).getDrawable());
		// Before any choice is made, the send button stays invisible.
		assertEquals(View.INVISIBLE, form.findViewById(R.id.btSegnala).getVisibility());

		tempo.setSelection(4);
		// getChildAt takes an index among the children that are laid out, so the adapter position
		// 1 is shifted by the first visible position.
		View contento = umore.getChildAt(1 - umore.getFirstVisiblePosition());
		umore.performItemClick(contento, 1, 1);
		// Drains the main looper so the selection and click listeners run before the backgrounds
		// are checked.
		shadowOf(form.getMainLooper()).idle();
		assertEquals(R.drawable.roundeddark, background(tempo.getSelectedView()));
		assertEquals(R.drawable.roundeddark, background(contento));
		((EditText) form.findViewById(R.id.etCognome)).setText("anna@example.com");
		send(form, "Monza", "Anna", R.id.btSegnala);
		// A toast marks a successful send.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		// The first row of the stored reports shows the sender and the chosen weather.
		ListView list = list(open(new Intent().putExtra("LIST_TYPE", 11).putExtra("ID", "1047"), CustomListViewActivity.class), R.id.list);
		assertEquals("Anna Pioggia", text(row(list, 0), R.id.txtUtente) + " " + text(row(list, 0), R.id.txtDescrizione));
		// A report sent with a mood appears on both map layers.
		assertEquals("true true", onLayers("Anna"));

		// When the form is reopened it shows the name and e-mail from the last send, and the send
		// button is already visible.
		SegnalaActivity again = open(new Intent(), SegnalaActivity.class);
		assertEquals("Anna anna@example.com", text(again, R.id.etNome) + " " + text(again, R.id.etCognome));
		assertEquals(View.VISIBLE, again.findViewById(R.id.btSegnala).getVisibility());
	}

	@Test
	public void sendAndShareWithoutMoodSharesTheWeatherIcon() {
		setLocation(45.4642, 9.19);
		SegnalaActivity form = open(new Intent(), SegnalaActivity.class);
		waitFor(() -> ((Gallery) form.findViewById(R.id.galleryumore)).getAdapter() != null);
		// btSegnalaCondividi sends the report and then starts the share screen, with no mood
		// chosen.
		send(form, "Milano", "Bea", R.id.btSegnalaCondividi);
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		// Opening the started FBShareActivity shows the share dialog. Its content is read back
		// from ShareDialog.lastShown.
		open(shadowOf(form).getNextStartedActivity(), FBShareActivity.class);
		ShareLinkContent shared = ShareDialog.lastShown;
		assertEquals("Segnala il meteo e condividi il tuo umore!", shared.getContentTitle());
		// With no weather picked, the description and the image both use the Coperto weather.
		assertTrue(shared.getContentDescription().startsWith("Città: Milano\n, Tempo: Coperto."));
		assertEquals("http://forecast.example/resources/images_for_css/icone-previsioni/coperto.png", shared.getImageUrl().toString());
		// No mood was sent, so the user shows on the weather layer only.
		assertEquals("true false", onLayers("Bea"));
	}

	@Test
	public void aFailedSendIsReportedAsAFailure() {
		setLocation(45.4642, 9.19);
		SegnalaActivity form = open(new Intent(), SegnalaActivity.class);
		waitFor(() -> ((Gallery) form.findViewById(R.id.galleryumore)).getAdapter() != null);
		// Port 1 on the loopback address refuses the connection. The finally block restores the
		// backend URL for the tests that follow.
		System.setProperty("zenladex.server", "http://127.0.0.1:1");
		try {
			send(form, "Milano", "Anna", R.id.btSegnala);
			// The wait also ends if a toast appears, so that a wrong success fails the assertion
			// below and does not time out.
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null || "Errore di connessione. Chiudi e riprova.".equals(dialogMessage()));
		} finally {
			System.setProperty("zenladex.server", backend.url());
		}
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutPositionNothingCanBeSent() {
		// This test gives no position, so the screen warns first, and pressing send shows a
		// second, blocking message.
		SegnalaActivity form = open(new Intent(), SegnalaActivity.class);
		waitFor(() -> "Coordinate non presenti, riprovare più tardi.".equals(dialogMessage()));
		((EditText) form.findViewById(R.id.etNome)).setText("Anna");
		form.findViewById(R.id.btSegnala).performClick();
		assertEquals("Attenzione, coordinate gps non trovate. Impossibile proseguire.", dialogMessage());
	}
}
