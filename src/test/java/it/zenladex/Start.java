package it.zenladex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (not a test): the host's part of a phone. With the backend replacement running
 * and the device at a position (Milano, or -Dlat/-Dlon), it opens the manifest's launcher activity,
 * follows each activity the app starts, prints the texts every screen shows and saves a PNG of
 * each screen under target/. Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	@Test
	public void run() throws Exception {
		setLocation(Double.parseDouble(System.getProperty("lat", "45.4642")),
				Double.parseDouble(System.getProperty("lon", "9.19")));
		Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		for (int screen = 1; intent != null; screen++) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			long settled = System.currentTimeMillis() + 6000;
			waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || System.currentTimeMillis() > settled);
			View root = activity.getWindow().getDecorView();
			String name = activity.getClass().getSimpleName();
			System.out.println("== Screen " + screen + ": " + name);
			save(root, "target/screen-" + screen + "-" + name + ".png");
			print(root);
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void save(View root, String file) throws Exception {
		int w = root.getResources().getDisplayMetrics().widthPixels, h = root.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
