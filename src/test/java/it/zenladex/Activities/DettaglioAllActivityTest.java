/*
 * Walks from the 15-day list for Roma to the two-days-ahead hourly view, then to its 12:00 slot.
 * It checks every text, the two panel colours and the share hand-off on DettaglioAllActivity
 * against the known forecast row.
 */
package it.zenladex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

import it.zenladex.AppTest;
import it.zenladex.R;

public class DettaglioAllActivityTest extends AppTest {

	@Test
	public void slotShowsItsValuesAndShares() {
		// Roma, two days ahead: Lazio's row 2 in forecast.tsv (sereno, 16-25°, 30 km/h E, 1002 mb, 70%); the 12:00 slot
		Intent days = new Intent(context(), Giorni15Activity.class).putExtra("NOME", "Roma");
		// Each screen is built from the Intent its predecessor started, as the app's own
		// navigation would do.
		Giorni15Activity g15 = Robolectric.buildActivity(Giorni15Activity.class, days).setup().get();
		ListView dayList = g15.findViewById(R.id.lstOre);
		waitFor(() -> dayList.getAdapter() != null);
		shadowOf(dayList).performItemClick(2);
		DettaglioActivity day = Robolectric.buildActivity(DettaglioActivity.class, shadowOf(g15).getNextStartedActivity()).setup().get();
		ListView hours = day.findViewById(R.id.lstOre);
		waitFor(() -> hours.getAdapter() != null);
		// Hour row 4 is the 12:00 slot.
		shadowOf(hours).performItemClick(4);
		DettaglioAllActivity hour = Robolectric.buildActivity(DettaglioAllActivity.class, shadowOf(day).getNextStartedActivity()).setup().get();

		View s = hour.getWindow().getDecorView();
		// The weekday is carried over unchanged from the day screen.
		assertEquals(text(day.getWindow().getDecorView(), R.id.txtGiorno2), text(s, R.id.txtGiorno2));
		assertNotNull(((ImageView) s.findViewById(R.id.imgday)).getDrawable());
		int[] ids = {R.id.txtLuogo, R.id.txtOra, R.id.txtDay, R.id.txtTemp, R.id.txtTempDesc, R.id.txtPressione, R.id.txtZero, R.id.txtVisibilita, R.id.txtVisibDesc, R.id.txtUmidita,
			R.id.txtVentoDirez, R.id.txtVentoMax, R.id.txtVentoDesc, R.id.txtPrec, R.id.txtPrecDesc};
		// Expected texts, paired with ids index by index. Wind reads direction then speed, as in E
		// 30 km/h, and a visibility of 10 km is rated Ottima.
		String[] shown = {"Roma", "12:00", "Sereno", "24°", "Percepita 22°", "1002 mb", "4250 m", "10 km", "Ottima", "70 %", "E 30 km/h", "max 65 km/h", "Moderato", "0 mm", "0%"};
		for (int i = 0; i < ids.length; i++)
			assertEquals(shown[i], text(s, ids[i]));
		// Both panels are ShapeDrawables. For these values the temperature panel is painted
		// #E8A33C and the wind panel #E85C3C.
		assertEquals(Color.parseColor("#E8A33C"), ((ShapeDrawable) s.findViewById(R.id.rlTemp).getBackground()).getPaint().getColor());
		assertEquals(Color.parseColor("#E85C3C"), ((ShapeDrawable) s.findViewById(R.id.rlVento).getBackground()).getPaint().getColor());

		ArrayList<View> share = new ArrayList<View>();
		// The share button is found by its visible text Condividi.
		s.findViewsWithText(share, "Condividi", View.FIND_VIEWS_WITH_TEXT);
		share.get(0).performClick();
		Intent fb = shadowOf(hour).getNextStartedActivity();
		assertEquals(FBShareActivity.class.getName(), fb.getComponent().getClassName());
		// The icon goes across as a file name, and the message joins town, description and time
		// slot.
		assertEquals("sereno.png", fb.getStringExtra(FBShareActivity.FIELD_TEMPO));
		assertEquals("Previsione Roma: Sereno. Fascia oraria: 12:00", fb.getStringExtra(FBShareActivity.FIELD_MESSAGE));
	}
}
