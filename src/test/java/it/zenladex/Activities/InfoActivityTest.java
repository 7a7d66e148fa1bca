/*
 * Checks InfoActivity's two WebViews, how their links leave the app, and the title checkbox. It
 * then shows that turning the title off lets SplashActivity reach MainActivity quickly.
 */
package it.zenladex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import it.zenladex.AppTest;
import it.zenladex.R;

public class InfoActivityTest extends AppTest {

	@Test
	public void textsLinksAndTitleCheckbox() {
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(info);
		WebView view1 = (WebView) info.findViewById(R.id.textView1);
		WebView view2 = (WebView) info.findViewById(R.id.textView2);
		ShadowWebView web1 = shadowOf(view1);
		ShadowWebView web2 = shadowOf(view2);
		// Both texts are loaded with loadDataWithBaseURL, so only the loaded data is searched.
		assertTrue(web1.getLastLoadDataWithBaseURL().data.contains("Applicazione ufficiale del portale"));
		assertTrue(web2.getLastLoadDataWithBaseURL().data.contains("Per informazioni scrivi a"));

		// The client returns true, so the WebView does not load the link, and an ACTION_VIEW
		// Intent for the same URL is started instead.
		assertTrue(web1.getWebViewClient().shouldOverrideUrlLoading(view1, "http://www.forecast-portal.example"));
		Intent browser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.forecast-portal.example", browser.getDataString());

		// A mailto link becomes ACTION_SEND with the address as the first EXTRA_EMAIL entry.
		assertTrue(web2.getWebViewClient().shouldOverrideUrlLoading(view2, "mailto:info@forecast-portal.example"));
		Intent mail = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("info@forecast-portal.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		CheckBox chk = (CheckBox) info.findViewById(R.id.chkOptions);
		// The title option starts checked, and one click stores titolo as false.
		assertTrue(chk.isChecked());
		chk.performClick();
		assertFalse(prefs().getBoolean("titolo", true));

		// With the title off, the splash opens the live screen without its animation.
		setLocation(45.4642, 9.19);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		long start = SystemClock.uptimeMillis();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// Under 1500 ms counts as started without the title animation.
		assertTrue(SystemClock.uptimeMillis() - start < 1500);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
