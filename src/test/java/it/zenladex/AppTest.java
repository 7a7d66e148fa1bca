package it.zenladex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import it.zenladex.backend.Backend;

/**
 * Runs the app under Robolectric against the backend replacement, started on a free port and
 * reached through the zenladex.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static Backend backend;

	@BeforeClass
	public static void startBackend() {
		backend = Backend.start(0);
		System.setProperty("zenladex.server", backend.url());
	}

	@AfterClass
	public static void stopBackend() {
		System.clearProperty("zenladex.server");
		backend.stop();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static SharedPreferences prefs() {
		return context().getSharedPreferences("pref", 0);
	}

	/** Gives the device a position, as a phone's GPS would. */
	protected static void setLocation(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/** Runs the main looper, and lets the app's threads work, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The message of the latest alert dialog, or null when none showed. */
	protected static String dialogMessage() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
			: "" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	/** The text of a TextView found under the given view or activity window. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** One row of a list (or gallery), as its adapter draws it. */
	protected static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Clicks the first view showing the text, as a user taps a labelled button. */
	protected static void clickText(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** Taps the row at position (the one on screen, if shown). */
	protected static void clickRow(AdapterView<?> list, int position) {
		View shown = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(shown != null ? shown : row(list, position), position, list.getAdapter().getItemId(position));
	}

	/** True once a dialog other than the loading one shows. */
	protected static boolean messageShown() {
		return dialogMessage() != null && !dialogMessage().equals("Loading...");
	}

	/** The live screen as the app opens it for a town. */
	protected static it.zenladex.Activities.MainActivity openLive(String citta) {
		return Robolectric.buildActivity(it.zenladex.Activities.MainActivity.class, new Intent().putExtra("cittaextra", citta)).setup().get();
	}

	/** Starts the screen the activity went to (it must be of class cls). */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	static {
		// Galleries (spinners) select as on a device: the listener gets the selected item's view.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}
}
