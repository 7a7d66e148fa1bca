/*
 * Shows a map of nearby user reports in two layers, one built from itemsTempo and one from items,
 * with two tappable layouts to switch between them. On create it connects a fused-location client.
 * The first onConnected reads the last known location, centres the camera there and starts
 * IconeTask, which posts the coordinates twice to a web service and fills both lists on a
 * background thread. When the task ends it draws the itemsTempo layer, which matches the initial
 * tab state, and shows an error dialog if the fetch or the drawing failed. Tapping a layout clears
 * the map and redraws it from the matching list.
 */
package it.zenladex.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.webtrekk.android.tracking.Webtrekk;

import it.zenladex.MeteoApplication;
import it.zenladex.Model.Segnalazione;
import it.zenladex.Nielsen;
import it.zenladex.R;
import it.zenladex.WebService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class MappeActivity extends FragmentActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    Tracker tracker;
    AdView adView;
    GoogleMap mappa;
    /**
     * Reports from the second request, the one tagged with tipo_ricerca, drawn by setMapUmore.
     * These lists are copy-on-write because IconeTask adds to them on a background thread while a
     * tab tap may iterate them on the UI thread.
     */
    private List<Segnalazione> items = new CopyOnWriteArrayList<>();
    /**
     * Reports from the first request, drawn by setMapTempo and shown first when loading ends.
     */
    private List<Segnalazione> itemsTempo = new CopyOnWriteArrayList<>();
    private GoogleApiClient mGoogleApiClient;
    Location mCurrentLocation;
    /**
     * Makes only the first onConnected start the download and move the camera, so a reconnect does
     * not load or add reports a second time.
     */
    private boolean mFirstLocation = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ((MeteoApplication) getApplication()).getTracker(MeteoApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName("android.weather.example/social");
        HitBuilders.AppViewBuilder hitbuilder = new HitBuilders.AppViewBuilder();
        tracker.send(hitbuilder.build());

        this.setContentView(R.layout.mappe);

        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
        Nielsen.trackWebtrekk(getResources().getString(R.string.nielsen_social));
        Nielsen.NielsenTask task = new Nielsen.NielsenTask(getResources().getString(R.string.nielsen_social), getApplicationContext());
        task.execute();

        // The connection result arrives later through onConnected or onConnectionFailed; the
        // report download starts only from onConnected, so with no connection no reports are
        // fetched.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Two zero-length animations that hold a fixed alpha after ending: 0.3 marks the inactive
        // layer's layout and 1 marks the active one.
        final AlphaAnimation alpha = new AlphaAnimation(0.3F, 0.3F);
        alpha.setDuration(0); // Make animation instant
        alpha.setFillAfter(true); // Tell it to persist after the animation ends

        final AlphaAnimation notalpha = new AlphaAnimation(1F, 1F);
        notalpha.setDuration(0); // Make animation instant
        notalpha.setFillAfter(true); // Tell it to persist after the animation ends

        final LinearLayout rlUmore = (LinearLayout) findViewById(R.id.rlUmore);
        final LinearLayout rlTempo = (LinearLayout) findViewById(R.id.rlTempo);

        // Starts with the Tempo layout active, which matches the layer onPostExecute draws first.
        rlTempo.startAnimation(notalpha);
        rlUmore.startAnimation(alpha);

        rlUmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlUmore.startAnimation(notalpha);
                rlTempo.startAnimation(alpha);
                // A report with an unknown icon name or bad coordinates throws, as in onPostExecute.
                try {
                    setMapUmore();
                } catch (Exception e) {
                    setDialog("Errore nella ricerca coordinate");
                }
            }
        });

        rlTempo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlTempo.startAnimation(notalpha);
                rlUmore.startAnimation(alpha);
                try {
                    setMapTempo();
                } catch (Exception e) {
                    setDialog("Errore nella ricerca coordinate");
                }
            }
        });

        // The map must be ready before onConnected animates the camera or a tab click draws
        // markers.
        mappa = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview)).getMap();
        mappa.setMyLocationEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Webtrekk.activityStart(this);
    }

    @Override
    public void onStop() {
        Webtrekk.activityStop(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        BugSenseHandler.startSession(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BugSenseHandler.closeSession(this);
    }

    @Override
    protected void onDestroy() {
        // Disconnecting here stops further connection callbacks from reaching a destroyed
        // activity.
        mGoogleApiClient.disconnect();
        adView.destroy();
        super.onDestroy();
    }

    public void infoClicked(View v) {
        setDialog("Per visualizzare le informazioni su Tempo e Umore sono necessarie le coordinate GPS." +
                " Le segnalazioni hanno una durata di 3 ore. Aggiorna e condividi le tue segnalazioni!");
    }

    /**
     * Replaces every marker with one per itemsTempo report, using the report's icona name.
     * Exceptions are not caught here; the click listeners and onPostExecute turn them into the
     * error dialog.
     */
    private void setMapTempo() {
        mappa.clear();
        int resourceId;
        Bitmap b,scaled;
        for (Segnalazione userInfo : itemsTempo) {
            // Maps the icon file name to a drawable by stripping ".png" and adding "_small", so
            // "x.png" looks up drawable "x_small". An unknown name gives id 0, decodeResource then
            // gives null and the scaling call throws.
            resourceId = getResources().getIdentifier(userInfo.icona.replace(".png", "") + "_small", "drawable", "it.zenladex");
            b = BitmapFactory.decodeResource(getResources(), resourceId);
            // Scales the icon to a square 10% of the screen width using integer arithmetic; for
            // example, 720 * 10 / 100 gives 72 x 72 pixels. Coordinates are parsed from strings,
            // so a non-numeric value throws a NumberFormatException.
            scaled = Bitmap.createScaledBitmap(b, MeteoApplication.widthScreen * 10 / 100, MeteoApplication.widthScreen * 10 / 100, false);

            mappa.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(userInfo.latitudinemobile), Double.valueOf(userInfo.longitudinemobile))).title(userInfo.nomeutente).
                    icon(BitmapDescriptorFactory
                            .fromBitmap(scaled)));
        }
    }

    /**
     * Same drawing as setMapTempo, but it reads the items list and takes the icon name from
     * umoremobile instead of icona.
     */
    private void setMapUmore() {
        mappa.clear();
        int resourceId;
        Bitmap b,scaled;
        for (Segnalazione userInfo : items) {
            resourceId = getResources().getIdentifier(userInfo.umoremobile.replace(".png", "") + "_small", "drawable", "it.zenladex");
            b = BitmapFactory.decodeResource(getResources(), resourceId);
            scaled = Bitmap.createScaledBitmap(b, MeteoApplication.widthScreen * 10 / 100, MeteoApplication.widthScreen * 10 / 100, false);

            mappa.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(userInfo.latitudinemobile), Double.valueOf(userInfo.longitudinemobile))).title(userInfo.nomeutente).
                    icon(BitmapDescriptorFactory
                            .fromBitmap(scaled)));
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // May be null when the device has no cached fix. The task is still started below, and its
        // doInBackground then fails and reports the error.
        mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mFirstLocation) {
            new IconeTask(this).execute();
            mFirstLocation = false;
            if (mCurrentLocation != null) {
                //aggiungo la posizione
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()))
                        .zoom(7)
                        .build();
                // Zoom 7 shows a regional view around the user. With no fix the camera stays where
                // it was and the task still runs.
                mappa.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * Shows a non-cancelable message whose OK only closes the dialog and leaves the map screen
     * open.
     */
    public void setDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Downloads both report lists for the current location behind a progress dialog. It returns
     * null on success and -1 when the location, the network call or the JSON array parsing failed.
     */
    private class IconeTask extends AsyncTask<Integer, Integer, Integer> {
        private ProgressDialog dialog;
        private Context context;

        public IconeTask(MappeActivity activity) {
            this.context = activity;
            dialog = new ProgressDialog(context);
            dialog.setCanceledOnTouchOutside(false);

        }


        @Override
        protected void onPreExecute() {
            dialog.setMessage("Loading...");
            dialog.show();
        }


        /**
         * A malformed single report is skipped by the inner catch, while a failure of a whole
         * request ends the task. If the second request fails, itemsTempo is already filled, so the
         * map still gets markers and the error dialog is shown as well.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            try {

                // When getLastLocation gave no fix, this throws and the outer catch ends the task
                // with both lists empty, so the map shows no markers and the error dialog.
                double lat = mCurrentLocation.getLatitude();
                double lng = mCurrentLocation.getLongitude();

                WebService ws = new WebService("http://weather.example/mobile/");
                List<NameValuePair> nameValuePairs = new ArrayList<>(4);
                nameValuePairs.add(new BasicNameValuePair("lon", String.valueOf(lng)));
                nameValuePairs.add(new BasicNameValuePair("lat", String.valueOf(lat)));
                // Sends the position three ways. For lat 45.1 and lng 9.2 the params are lon=9.2,
                // lat=45.1 and lon_lat="9.2,45.1,0".
                nameValuePairs.add(new BasicNameValuePair("lon_lat", String.valueOf(lng) + "," + String.valueOf(lat) + ",0"));

                //prima piglio tutti i tempo
                String response = ws.webInvokePost("getListSegnalazioniByGps", nameValuePairs);
                JSONArray jArray = new JSONArray(response);
                if (jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        try {
                            Segnalazione userInfo = new Segnalazione(jArray.getJSONObject(i));
                            // The lists are filled on the background thread. A tab tapped after the
                            // loading dialog was dismissed with back draws the reports added so far.
                            itemsTempo.add(userInfo);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                //poi gli umori
                nameValuePairs.add(new BasicNameValuePair("tipo_ricerca", "u"));
                // The same list is reused, so this second request carries the three location
                // params plus tipo_ricerca=u. That makes four entries, which fits the initial
                // capacity.
                String response1 = ws.webInvokePost("getListSegnalazioniByGps", nameValuePairs);
                JSONArray jArray1 = new JSONArray(response1);
                if (jArray1.length() > 0) {
                    for (int i = 0; i < jArray1.length(); i++) {
                        try {

                            Segnalazione userInfo = new Segnalazione(jArray1.getJSONObject(i));
                            items.add(userInfo);

                        } catch (Exception ex) {

                            ex.printStackTrace();
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // Any non-null result makes onPostExecute show the error dialog after drawing
                // whatever was collected.
                return -1;
            }

            return null;
        }

        /**
         * Runs on the UI thread. The progress dialog is dismissed on both paths so it cannot stay
         * on screen after a drawing exception.
         */
        @Override
        protected void onPostExecute(Integer result) {
            try {
                setMapTempo();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (result != null) {
                    setDialog("Errore nella ricerca coordinate");
                }
            } catch (Exception e) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                setDialog("Errore nella ricerca coordinate");
            }
        }
    }
}
