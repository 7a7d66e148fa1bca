/*
 * Tests the home-screen widget. createWidget makes the provider start UpdateWidgetService, and
 * runService runs that service as the system would. waitForForecast then waits for progressBar1 to
 * stop being visible, which marks the forecast as drawn. The cases cover a favourite town versus a
 * GPS town, taps on parts of the widget, several placed widgets, and location listeners being
 * removed afterwards.
 */
package it.zenladex.Widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

import it.zenladex.Activities.MainActivity;
import it.zenladex.Activities.PreferitiActivity;
import it.zenladex.AppTest;
import it.zenladex.R;

public class MeteoWidgetProviderTest extends AppTest {

	@Test
	public void addedWidgetShowsFavouriteForecastAndTapsGoOn() {
		prefs().edit().putString("preferito", "Milano").commit();
		setLocation(45.4642, 9.19);
		ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(context()));
		// Creating the widget makes the provider start the update service, and runService picks
		// that service up.
		int id = manager.createWidget(MeteoWidgetProvider.class, R.layout.widget_layout);
		ShadowApplication app = runService();
		// Right after the service starts, the progress bar is still visible.
		assertEquals(View.VISIBLE, manager.getViewFor(id).findViewById(R.id.progressBar1).getVisibility());
		View widget = waitForForecast(manager, id);
		assertEquals(View.VISIBLE, widget.findViewById(R.id.includeCenter).getVisibility());
		// These values come from the backend's forecast for Milano.
		String[] shown = { "Milano", "11°", "21°", "30 km/h NO", "1002 mb", "44%" };
		int[] views = { R.id.txtLuogoBis, R.id.txtMin, R.id.txtMax, R.id.txtVento, R.id.txtPressione, R.id.txtUmidita };
		for (int i = 0; i < views.length; i++)
			assertEquals(shown[i], text(widget, views[i]));
		// These fields are only checked to be non-empty.
		for (int v : new int[] { R.id.txtGiorno, R.id.txtGiorno2, R.id.txtMese, R.id.txtTemperatura, R.id.txtPrecipitazioni, R.id.txtVisibilita, R.id.txtPrevisione,
				R.id.txtDay1, R.id.txttemp1, R.id.txtDay7, R.id.txttemp7 })
			assertNotEquals("", text(widget, v));
		// The weather icons come from drawable resources, so a non-zero resource id means an icon
		// was set.
		assertNotEquals(0, shadowOf(((ImageView) widget.findViewById(R.id.imgTempo)).getDrawable()).getCreatedFromResId());
		assertNotEquals(0, shadowOf(((ImageView) widget.findViewById(R.id.imgday7)).getDrawable()).getCreatedFromResId());

		// The town area opens the favourites, and a day opens the live screen.
		widget.findViewById(R.id.rlCitta).performClick();
		assertEquals(PreferitiActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		widget.findViewById(R.id.rlvday3).performClick();
		assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		// The centre starts the update service again, and only for this widget's id.
		widget.findViewById(R.id.includeCenter).performClick();
		waitFor(() -> app.peekNextStartedService() != null);
		assertArrayEquals(new int[] { id }, app.getNextStartedService().getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
	}

	@Test
	public void withoutFavouriteShowsGpsTownOnceAFixArrives() {
		ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(context()));
		int id = manager.createWidget(MeteoWidgetProvider.class, R.layout.widget_layout);
		runService();
		// With no favourite and no position, the widget waits. The fix given afterwards alone
		// leads to Roma's forecast.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		setLocation(41.9028, 12.4964);
		assertEquals("Roma", text(waitForForecast(manager, id), R.id.txtLuogoBis));
	}

	@Test
	public void favouriteShowsWithoutAnyLocation() {
		// A favourite alone is enough, and no position is given.
		prefs().edit().putString("preferito", "Torino").commit();
		ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(context()));
		int id = manager.createWidget(MeteoWidgetProvider.class, R.layout.widget_layout);
		runService();
		assertEquals("Torino", text(waitForForecast(manager, id), R.id.txtLuogoBis));
	}

	@Test
	public void everyPlacedWidgetIsRefreshed() {
		prefs().edit().putString("preferito", "Milano").commit();
		setLocation(45.4642, 9.19);
		ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(context()));
		// Two widgets are placed. The test waits on the second and then checks the first, which
		// shows that both were updated.
		int[] ids = manager.createWidgets(MeteoWidgetProvider.class, R.layout.widget_layout, 2);
		runService();
		waitForForecast(manager, ids[1]);
		assertEquals(View.INVISIBLE, manager.getViewFor(ids[0]).findViewById(R.id.progressBar1).getVisibility());
		assertEquals("Milano", text(manager.getViewFor(ids[0]), R.id.txtLuogoBis));
	}

	@Test
	public void refreshLeavesNoLocationUpdatesBehind() {
		setLocation(41.9028, 12.4964);
		int id = shadowOf(AppWidgetManager.getInstance(context())).createWidget(MeteoWidgetProvider.class, R.layout.widget_layout);
		runService();
		waitForForecast(shadowOf(AppWidgetManager.getInstance(context())), id);
		// After the refresh, no listener may remain registered with the location manager.
		assertTrue(shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
	}

	/** Runs the service the provider started, as the system would. */
	private static ShadowApplication runService() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Takes the next started service intent, so this must be called after createWidget and
		// before anything else starts a service.
		Robolectric.buildService(UpdateWidgetService.class, app.getNextStartedService()).create().startCommand(0, 1);
		return app;
	}

	private static View waitForForecast(ShadowAppWidgetManager manager, int id) {
		waitFor(() -> manager.getViewFor(id).findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
		return manager.getViewFor(id);
	}
}
