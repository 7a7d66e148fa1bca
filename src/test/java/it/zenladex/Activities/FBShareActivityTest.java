/*
 * Checks FBShareActivity started with a message but no icon. It asks whether to share without an
 * image, and answering No finishes the screen.
 */
package it.zenladex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import it.zenladex.AppTest;

public class FBShareActivityTest extends AppTest {

	@Test
	public void withoutIconAsksAndNoCloses() {
		FBShareActivity share = open(new Intent().putExtra(FBShareActivity.FIELD_MESSAGE, "Città: Milano"), FBShareActivity.class);
		assertEquals("Vuoi condividere la segnalazione su Facebook senza immagine?", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the main looper so the No handler's work is done before finishing is checked.
		shadowOf(share.getMainLooper()).idle();
		assertTrue(share.isFinishing());
	}
}
