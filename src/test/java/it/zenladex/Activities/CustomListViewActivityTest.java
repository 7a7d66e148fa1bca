package it.zenladex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;

import it.zenladex.AppTest;
import it.zenladex.R;

public class CustomListViewActivityTest extends AppTest {
	@Test
	public void liveHeaderListsTheTownsReports() {
		MainActivity main = openLive("Milano");
		waitFor(() -> text(main, R.id.txtUtente).equals("Mario"));
		main.findViewById(R.id.imgSubHeader).performClick();
		CustomListViewActivity reports = follow(main, CustomListViewActivity.class);
		ListView list = (ListView) reports.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getCount());
		View first = row(list, 0), second = row(list, 1);
		assertEquals("Segnalazioni a Milano", text(first, R.id.txtLocalita));
		assertEquals(View.VISIBLE, first.findViewById(R.id.rlTextLuogo).getVisibility());
		assertNotNull(((ImageView) first.findViewById(R.id.imgTempo)).getDrawable());
		assertEquals("Mario 09:15 Sereno", text(first, R.id.txtUtente) + " " + text(first, R.id.txtOra) + " " + text(first, R.id.txtDescrizione));
		assertEquals(View.GONE, second.findViewById(R.id.rlTextLuogo).getVisibility());
		assertEquals("Giulia", text(second, R.id.txtUtente));

		reports.findViewById(R.id.imgSegnala).performClick();
		assertEquals(SegnalaActivity.class.getName(), shadowOf(reports).getNextStartedActivity().getComponent().getClassName());
	}
}
