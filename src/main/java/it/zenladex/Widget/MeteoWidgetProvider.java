/*
 * Forwards every widget update to UpdateWidgetService. onUpdate puts the ids of the widgets being
 * updated into an intent under EXTRA_APPWIDGET_IDS and starts the service with it.
 */
package it.zenladex.Widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * Hands every update, the widget's own refresh tap included, to UpdateWidgetService.
 */
public class MeteoWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		context.startService(intent);
	}
}
