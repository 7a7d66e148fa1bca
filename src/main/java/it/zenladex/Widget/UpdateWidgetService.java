/*
 * Refreshes the home-screen weather widgets. onStart shows a progress bar on each widget id from
 * the intent, wires the click targets, reads the saved town ("GPS" by default) and connects a
 * Google Play services location client. Once the client connects, or at the first location fix
 * when the town is GPS and no last location was known, a background task resolves the town,
 * fetches a seven-day forecast as a JSON array and fills the views. It then pushes them to every
 * id and disconnects the client. The callbacks and the task share remoteViews, citta,
 * mCurrentLocation and lstSeven, and the task fills the views that onStart built.
 */
package it.zenladex.Widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import it.zenladex.Activities.MainActivity;
import it.zenladex.Activities.PreferitiActivity;
import it.zenladex.Model.SevenDays;
import it.zenladex.R;
import it.zenladex.Util;
import it.zenladex.WebService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateWidgetService extends Service implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {
	private AppWidgetManager appWidgetManager;
	private RemoteViews remoteViews;
	/**
	 * Holds only the id of the current loop pass in onStart; the final push uses the whole
	 * allWidgetIds array instead.
	 */
	private int wID;
	private int[] allWidgetIds;
	LocationRequest mLocationRequest;
	private GoogleApiClient mGoogleApiClient;
	private boolean mIsFirstLocation = true;
	Location mCurrentLocation;
	/**
	 * Saved town name, or "GPS" to derive it from location; doInBackground overwrites it with the
	 * resolved name or with "Milano" as fallback.
	 */
	private String citta;
	private static final String LOG = "it.zenladex";
	/**
	 * Rebuilt by each task run; element 0 is today and is also drawn in the first small box.
	 */
	private ArrayList<SevenDays> lstSeven;

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(LOG, "Called");
		appWidgetManager = AppWidgetManager
				.getInstance(getApplicationContext());
		allWidgetIds = intent
				.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
		ComponentName thisWidget = new ComponentName(getApplicationContext(),
				MeteoWidgetProvider.class);
		int[] allWidgetIds2 = appWidgetManager.getAppWidgetIds(thisWidget);
		// Both counts are only logged; just the array from the intent decides which widgets get
		// updated.
		Log.w(LOG, "From Intent" + String.valueOf(allWidgetIds.length));
		Log.w(LOG, "Direct" + String.valueOf(allWidgetIds2.length));

		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API).build();
		mGoogleApiClient.connect();
		// Asks for a fix every 60000 ms, or as often as every 10000 ms, but only the first fix is
		// used to start a fetch.
		mLocationRequest = LocationRequest.create()
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
				.setInterval(60000).setFastestInterval(10000);
		SharedPreferences prefer = getSharedPreferences("pref",
				getApplicationContext().MODE_PRIVATE);
		citta = prefer.getString("preferito", "GPS");
		// Every widget gets the same views, so onPostExecute updates all ids with the last
		// remoteViews built here.
		for (int widgetId : allWidgetIds) {
			wID = widgetId;
			remoteViews = new RemoteViews(getApplicationContext()
					.getPackageName(), R.layout.widget_layout);
			Intent clickIntent = new Intent(getApplicationContext(),
					MeteoWidgetProvider.class);
			// Tapping the center area rebroadcasts an update for the same ids to the provider,
			// which restarts this refresh.
			clickIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
					allWidgetIds);
			// Content stays hidden behind the progress bar until onPostExecute swaps the two
			// visibilities back.
			remoteViews.setViewVisibility(R.id.progressBar1, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.includeCenter, View.INVISIBLE);
			appWidgetManager.updateAppWidget(wID, remoteViews);

			Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
			// mainPendingIntent and preferitiPendingIntent share request code 0 but target different
			// activities, so PendingIntent treats them as distinct and neither replaces the other.
			PendingIntent mainPendingIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, mainIntent, 0);

			Intent preferitiIntent = new Intent(getApplicationContext(),
					PreferitiActivity.class);
			PendingIntent preferitiPendingIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, preferitiIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.rlCitta, preferitiPendingIntent);

			remoteViews.setOnClickPendingIntent(R.id.rlvday1, mainPendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.rlvday2, mainPendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.rlvday3, mainPendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.rlvday4, mainPendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.rlvday5, mainPendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.rlvday6, mainPendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.rlvday7, mainPendingIntent);
			// FLAG_UPDATE_CURRENT makes an existing broadcast PendingIntent take this intent's id
			// array instead of keeping the old extras.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					getApplicationContext(), 0 /* no requestCode */,
					clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.includeCenter,
					pendingIntent);
		}
		stopSelf();
		super.onStart(intent, startId);
	}

	private void setInfoinBox(SevenDays sd, int idImg, int idDay, int idTemp) {
		try {
			// The small icon name drops ".png" and adds "_small", so "rain.png" looks up drawable
			// "rain_small"; an unknown name yields id 0.
			int drawableResourceId = this.getResources().getIdentifier(
					sd.tempo_icona.replace(".png", "") + "_small", "drawable",
					"it.zenladex");
			remoteViews.setImageViewResource(idImg, drawableResourceId);
			// First three letters uppercased, e.g. "lunedì" becomes "LUN"; a label under three
			// characters throws and the catch leaves the rest of this box unset.
			remoteViews.setTextViewText(idDay, sd.data_label.substring(0, 3)
					.toUpperCase());
			// Temperatures are parsed as floats and truncated toward zero, so "12.7" and "-0.5"
			// show as "12°/0°".
			remoteViews.setTextViewText(idTemp, String.valueOf((int) Float
					.parseFloat(sd.temp_min))
					+ "°/"
					+ String.valueOf((int) Float.parseFloat(sd.temp_max)) + "°");
		} catch (Exception ex) {

		}

	}

	/**
	 * Entry i fills box i+1 for up to seven entries; boxes beyond the list size keep whatever the
	 * layout already shows. The caller must ensure the list is not empty because get(0) is
	 * unguarded.
	 */
	private void set7Days() {
		this.setInfoinBox(lstSeven.get(0), R.id.imgday1, R.id.txtDay1,
				R.id.txttemp1);
		if (lstSeven.size() > 1)
			this.setInfoinBox(lstSeven.get(1), R.id.imgday2, R.id.txtDay2,
					R.id.txttemp2);
		if (lstSeven.size() > 2)
			this.setInfoinBox(lstSeven.get(2), R.id.imgday3, R.id.txtDay3,
					R.id.txttemp3);
		if (lstSeven.size() > 3)
			this.setInfoinBox(lstSeven.get(3), R.id.imgday4, R.id.txtDay4,
					R.id.txttemp4);
		if (lstSeven.size() > 4)
			this.setInfoinBox(lstSeven.get(4), R.id.imgday5, R.id.txtDay5,
					R.id.txttemp5);
		if (lstSeven.size() > 5)
			this.setInfoinBox(lstSeven.get(5), R.id.imgday6, R.id.txtDay6,
					R.id.txttemp6);
		if (lstSeven.size() > 6)
			this.setInfoinBox(lstSeven.get(6), R.id.imgday7, R.id.txtDay7,
					R.id.txttemp7);
	}

	/**
	 * Names longer than 15 characters go in txtLuogo and shorter ones in txtLuogoBis, with the
	 * other field cleared.
	 */
	private void setDay(SevenDays today, int days) {
		Date todayDate = new Date();
		if (today.nome.length() > 15) {
			remoteViews.setTextViewText(R.id.txtLuogo, today.nome);
			remoteViews.setTextViewText(R.id.txtLuogoBis, "");
		} else {
			remoteViews.setTextViewText(R.id.txtLuogo, "");
			remoteViews.setTextViewText(R.id.txtLuogoBis, today.nome);
		}
		remoteViews.setTextViewText(R.id.txtGiorno, today.giorno);
		Calendar cal = Calendar.getInstance();

		cal.setTime(todayDate);
		// The weekday comes from the device clock plus the days offset, not from the forecast
		// data; onPostExecute passes 0.
		cal.add(Calendar.DATE, days);
		// "EEEE" gives the full weekday name in the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
		String dayOfTheWeek = sdf.format(cal.getTime());
		remoteViews.setTextViewText(R.id.txtGiorno2,
				dayOfTheWeek.toUpperCase());

		remoteViews.setTextViewText(R.id.txtMese, today.mese.toUpperCase());
		remoteViews.setTextViewText(R.id.txtMin,
				String.valueOf((int) Float.parseFloat(today.temp_min)) + "°");
		remoteViews.setTextViewText(R.id.txtMax,
				String.valueOf((int) Float.parseFloat(today.temp_max)) + "°");
		remoteViews.setTextViewText(R.id.txtVento, today.vento_intensita + " "
				+ today.vento_direzione);
		remoteViews.setTextViewText(R.id.txtPrecipitazioni,
				today.precipitazioni_label);
		// visibilita is rendered as HTML, so markup in the response is shown formatted.
		remoteViews.setTextViewText(R.id.txtVisibilita,
				Html.fromHtml(today.visibilita));
		remoteViews.setTextViewText(R.id.txtUmidita, today.fascia_umidita+ "%");
		remoteViews.setTextViewText(R.id.txtTemperatura, today.fascia_temp
				+ "°");
		remoteViews.setTextViewText(R.id.txtPrevisione, today.tempo_label);
		remoteViews
				.setTextViewText(R.id.txtPressione, today.fascia_pres + " mb");

		// The large icon uses the plain name without the "_small" suffix.
		int drawableResourceId = this.getResources().getIdentifier(
				today.tempo_icona.replace(".png", ""), "drawable",
				"it.zenladex");
		remoteViews.setImageViewResource(R.id.imgTempo, drawableResourceId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {
		mCurrentLocation = location;
		// The flag lets only the first fix start a fetch. onConnected clears it too when it starts
		// the fetch itself, so later fixes start no second task.
		if (mIsFirstLocation) {
			mIsFirstLocation = false;
			new UpdateWidgetService.LocationTask().execute();
		}
	}

	/**
	 * Takes no parameters and returns null; its results travel through the shared fields.
	 */
	private class LocationTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// Only the "GPS" setting is resolved; a geocoding failure or a missing location both
			// fall back to "Milano".
			if (citta.equals("GPS")) {
				if (mCurrentLocation != null) {
					try {
						citta = Util.parseFromLocation(
								getApplicationContext(), mCurrentLocation);
					} catch (Exception e) {
						citta = "Milano";
						e.printStackTrace();
					}
				} else {
					citta = "Milano";
				}
			}
			WebService ws = new WebService("http://forecast.example/mobile/");
			lstSeven = new ArrayList<SevenDays>();
			try {
				String res = "";
				// When citta holds "OVER_QUERY_LIMIT", the request sends latitude,longitude under
				// the notfound path instead of a town name.
				if (citta.equals("OVER_QUERY_LIMIT")) {
					res = ws.webInvoke("getNext7Day/notfound/"
							+ mCurrentLocation.getLatitude() + ","
							+ mCurrentLocation.getLongitude());
				} else {
					// Spaces are encoded as %20, e.g. "San Remo" becomes "San%20Remo"; no other
					// characters are escaped.
					res = ws.webInvoke("getNext7Day/"
							+ citta.replace(" ", "%20"));
				}
				JSONArray jArray = new JSONArray(res);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject obj = (JSONObject) jArray.get(i);
					lstSeven.add(new SevenDays(obj));
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {

			// With an empty list the forecast fields are skipped, but the progress bar is still
			// hidden and the content shown.
			if (lstSeven != null && lstSeven.size() > 0) {
				SevenDays today = lstSeven.get(0);
				setDay(today, 0);
				set7Days();
			}

			remoteViews.setViewVisibility(R.id.includeCenter, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.progressBar1, View.INVISIBLE);
			// One RemoteViews built from the last loop pass is applied to every widget id.
			appWidgetManager.updateAppWidget(allWidgetIds, remoteViews);
			// The fetch is done, so the client and the updates requested in onConnected go.
			mGoogleApiClient.disconnect();
		}

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// getLastLocation can return null; with the town set to GPS, the fetch then waits for
		// onLocationChanged.
		if (mGoogleApiClient.isConnected()) {
			mCurrentLocation = LocationServices.FusedLocationApi
					.getLastLocation(mGoogleApiClient);
			// A saved town needs no location, so its fetch starts without waiting for a fix.
			if (mCurrentLocation != null || !citta.equals("GPS")) {
				mIsFirstLocation = false;
				new UpdateWidgetService.LocationTask().execute();

			}
			// Updates are requested even when the task has already started here; the flag keeps
			// them from starting a second fetch.
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
		}

	}

	@Override
	public void onConnectionSuspended(int arg0) {

	}
}
