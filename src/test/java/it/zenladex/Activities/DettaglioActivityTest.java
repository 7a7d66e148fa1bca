/*
 * Tests of DettaglioActivity, the hour-by-hour view of one day. One test reaches it from the first
 * gallery page of the live screen for Milano and checks the header date, the slot rows and the
 * hand-off of a slot to DettaglioAllActivity. The other opens it directly for a day with no
 * forecast and expects the connection error.
 */
package it.zenladex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import it.zenladex.AppTest;
import it.zenladex.R;

public class DettaglioActivityTest extends AppTest {

	@Test
	public void livePageOpensTodaysHours() {
		Intent live = new Intent(context(), MainActivity.class).putExtra("cittaextra", "Milano");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, live).setup().get();
		// The gallery exists only after the live screen has loaded, so it is awaited before the
		// click.
		waitFor(() -> main.findViewById(R.id.layoutGalleryUno) != null);
		main.findViewById(R.id.layoutGalleryUno).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		DettaglioActivity day = Robolectric.buildActivity(DettaglioActivity.class, next).setup().get();
		ListView list = day.findViewById(R.id.lstOre);
		waitFor(() -> list.getAdapter() != null);

		View screen = day.getWindow().getDecorView();
		Date today = new Date();
		assertEquals("Milano", text(screen, R.id.txtLuogo));
		// Day number, weekday and month are derived from today's date, with weekday and month in
		// Italian and upper-cased, so on a Monday txtGiorno2 reads LUNEDÌ.
		assertEquals(new SimpleDateFormat("dd").format(today), text(screen, R.id.txtGiorno));
		assertEquals(new SimpleDateFormat("EEEE", Locale.ITALY).format(today).toUpperCase(), text(screen, R.id.txtGiorno2));
		assertEquals(new SimpleDateFormat("MMMM", Locale.ITALY).format(today).toUpperCase(), text(screen, R.id.txtMese));
		assertEquals(View.VISIBLE, day.findViewById(R.id.imgSegnala).getVisibility());
		// Eight slot rows, where row 1 is the 03:00 slot.
		assertEquals(8, list.getAdapter().getCount());
		View slot = row(list, 1);
		assertEquals("03:00", text(slot, R.id.txtOra));
		assertNotNull(((ImageView) slot.findViewById(R.id.imgday)).getDrawable());
		// Only the formats are checked because the values vary: an optionally negative integer
		// with a degree sign, whole millimetres, and a whole percentage.
		assertTrue(text(slot, R.id.txtTemp).matches("-?\\d+°"));
		assertTrue(text(slot, R.id.txtPrecipitazioni).matches("\\d+ mm"));
		assertTrue(text(slot, R.id.txtPrecipitazioniBis).matches("\\d+%"));

		// Tapping a slot starts DettaglioAllActivity with that slot's time in the ora extra.
		shadowOf(list).performItemClick(1);
		Intent hour = shadowOf(day).getNextStartedActivity();
		assertEquals(DettaglioAllActivity.class.getName(), hour.getComponent().getClassName());
		assertEquals("03:00", hour.getStringExtra("ora"));
	}

	@Test
	public void dayWithoutForecastShowsConnectionError() {
		// The intent carries a date of 2000-01-01, position 0 and locality 1001, for which no
		// forecast is returned.
		Intent day = new Intent(context(), DettaglioActivity.class).putExtra("data", "2000-01-01").putExtra("position", "0").putExtra("id_localita", "1001");
		Robolectric.buildActivity(DettaglioActivity.class, day).setup();
		waitFor(AppTest::messageShown);
		assertEquals("Errore di connessione. Chiudi e riprova.", dialogMessage());
		// Exactly one dialog remains showing, so the error is not shown twice.
		assertEquals(1, ShadowAlertDialog.getShownDialogs().stream().filter(d -> d.isShowing()).count());
	}
}
