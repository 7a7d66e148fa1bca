/*
 * Tests of PreferitiActivity, the favourites list stored as name#subtitle_ entries in the
 * preferiti preference. They cover row order and opening a town, the long-press menu to set the
 * default or delete, the empty case and the Info hint.
 */
package it.zenladex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import it.zenladex.AppTest;
import it.zenladex.R;

public class PreferitiActivityTest extends AppTest {

	private static PreferitiActivity open() {
		PreferitiActivity screen = Robolectric.buildActivity(PreferitiActivity.class).setup().get();
		// Ready when the list has an adapter, or when more than one dialog has been shown if the
		// screen reported something instead.
		waitFor(() -> ((ListView) screen.findViewById(R.id.list)).getAdapter() != null || ShadowAlertDialog.getShownDialogs().size() > 1);
		return screen;
	}

	/** Long-presses a row and picks an item of the menu that comes up. */
	private static void manage(ListView list, int position, int item) {
		// The long-press listener is called directly with a null view, and the position also
		// serves as the id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void gpsFirstThenSortedTownsOpenThe15Days() {
		prefs().edit().putString("preferiti", "Roma#RM / Lazio_Milano#MI / Lombardia_").commit();
		PreferitiActivity screen = open();
		ListView list = screen.findViewById(R.id.list);
		// GPS is row 0. Saved towns follow in name order, so Milano precedes Roma although Roma
		// was stored first.
		assertEquals("GPS", text(row(list, 0), R.id.txtNome));
		assertEquals("Milano", text(row(list, 1), R.id.txtNome));
		assertEquals("RM / Lazio", text(row(list, 2), R.id.txtRegione));
		shadowOf(list).performItemClick(2);
		assertEquals("Roma", shadowOf(screen).getNextStartedActivity().getStringExtra("NOME"));
	}

	@Test
	public void defaultThenDeleteAllClosesTheScreen() {
		prefs().edit().putString("preferiti", "Roma#RM / Lazio_Milano#MI / Lombardia_").commit();
		PreferitiActivity screen = open();
		ListView list = screen.findViewById(R.id.list);
		// Row 2 is Roma, and menu item 0 makes it the default preferito.
		manage(list, 2, 0);
		assertEquals("Roma", prefs().getString("preferito", ""));
		// Menu item 1 deletes a town. Milano goes first, then Roma moves to row 1, and deleting
		// the last saved town finishes the screen.
		manage(list, 1, 1);
		assertEquals("Roma#RM / Lazio_", prefs().getString("preferiti", ""));
		assertFalse(screen.isFinishing());
		manage(list, 1, 1);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void noneSavedShowsTheGpsRowAlone() {
		PreferitiActivity screen = open();
		ListView list = screen.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("GPS", text(row(list, 0), R.id.txtNome));
		// An empty favourites list raises no message.
		assertFalse(messageShown());
	}

	@Test
	public void infoHintOkKeepsTheScreenOpen() {
		PreferitiActivity screen = open();
		clickText(screen, "Info");
		assertEquals("Tieni premuto a lungo su un preferito per gestirlo.", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the looper so any handler of OK has run before checking that the screen stays open.
		shadowOf(screen.getMainLooper()).idle();
		assertFalse(screen.isFinishing());
	}
}
