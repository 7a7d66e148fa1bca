package it.zenladex.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;

import it.zenladex.AppTest;
import it.zenladex.R;

public class CustomListViewActivityTest extends AppTest {

	@Test
	public void liveHeaderListsTheTownsReports() {
		Activity main = live("Milano");
		waitFor(() -> text(main, R.id.txtUtente).equals("Mario"));
		CustomListViewActivity reports = open(click(main, R.id.imgSubHeader, 0), CustomListViewActivity.class);
		ListView list = list(reports, R.id.list);
		assertEquals(2, list.getCount());
		View first = row(list, 0), second = row(list, 1);
		assertEquals("Segnalazioni a Milano", text(first, R.id.txtLocalita));
		assertEquals(View.VISIBLE, first.findViewById(R.id.rlTextLuogo).getVisibility());
		assertEquals(R.drawable.sereno, shadowOf(((ImageView) first.findViewById(R.id.imgTempo)).getDrawable()).getCreatedFromResId());
		assertEquals("Mario 09:15 Sereno", text(first, R.id.txtUtente) + " " + text(first, R.id.txtOra) + " " + text(first, R.id.txtDescrizione));
		assertEquals(View.GONE, second.findViewById(R.id.rlTextLuogo).getVisibility());
		assertEquals("Giulia", text(second, R.id.txtUtente));
		assertEquals(SegnalaActivity.class.getName(), click(reports, R.id.imgSegnala, 0).getComponent().getClassName());
	}
}
