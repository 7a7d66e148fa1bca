package it.zenladex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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

import it.zenladex.Activities.MainActivity;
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

	/** The message of the latest dialog, or null. */
	protected static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** The text of a TextView found under the given view or activity window. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View v) {
		return ((TextView) v).getText().toString();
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

	/** The live screen for a town, as the splash opens it. */
	protected static Activity live(String town) {
		return open(new Intent(context(), MainActivity.class).putExtra("cittaextra", town), MainActivity.class);
	}

	protected static <T extends Activity> T open(Intent intent, Class<T> cls) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Clicks the view with this id (its row pos when it is a list) and returns the intent the app then started. */
	protected static Intent click(Activity from, int id, int pos) {
		View v = from.findViewById(id);
		if (v instanceof ListView)
			shadowOf((ListView) v).performItemClick(pos);
		else
			v.performClick();
		return shadowOf(from).getNextStartedActivity();
	}

	/** The list with this id, once the screen has bound its rows. */
	protected static ListView list(Activity a, int id) {
		ListView list = a.findViewById(id);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Waits until the image view shows a downloaded bitmap. */
	protected static void waitForImage(ImageView v) {
		waitFor(() -> v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap() != null);
	}

	/** True once a dialog other than the loading one shows. */
	protected static boolean messageShown() {
		return dialogMessage() != null && !dialogMessage().equals("Loading...");
	}

	static {
		// Galleries (spinners) select as on a device: the listener gets the selected item's view.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}
}
