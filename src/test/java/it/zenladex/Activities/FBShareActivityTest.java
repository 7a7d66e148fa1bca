package it.zenladex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import it.zenladex.AppTest;

public class FBShareActivityTest extends AppTest {

	@Test
	public void withoutIconAsksAndNoCloses() {
		Intent noIcon = new Intent(context(), FBShareActivity.class).putExtra(FBShareActivity.FIELD_MESSAGE, "Città: Milano");
		FBShareActivity share = Robolectric.buildActivity(FBShareActivity.class, noIcon).setup().get();
		assertEquals("Vuoi condividere la segnalazione su Facebook senza immagine?", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(share.getMainLooper()).idle();
		assertTrue(share.isFinishing());
	}
}
