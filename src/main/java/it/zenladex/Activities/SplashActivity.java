/*
 * Shows a splash screen that first settles how to get a location, then fetches a homepage title
 * from the web service, plays a staged intro animation and hands over to MainActivity. onStart
 * checks Play services and the location providers, then either connects a GoogleApiClient or
 * starts LocationTask directly. The client's onConnected, onLocationChanged and onConnectionFailed
 * callbacks may each start LocationTask, and the shared mIsFirstLocation flag stops the location
 * callbacks from starting it twice. LocationTask's background step fills titolo and
 * MeteoApplication.controlTime. Its UI step either opens MainActivity at once or runs the dot and
 * cloud animations, whose chained listeners end by opening MainActivity with the favourite city
 * saved under "preferito".
 */
package it.zenladex.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import it.zenladex.LocalizationTracker;
import it.zenladex.MeteoApplication;
import it.zenladex.Model.SevenDays;
import it.zenladex.R;
import it.zenladex.Util;
import it.zenladex.WebService;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;

public class SplashActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    ProgressBar 	progress;
    /**
     * Request code passed to the Play services error dialog in onStart.
     */
    final int 		RQS_GooglePlayServices = 1;


    LocationRequest mLocationRequest;

    /**
     * Written by LocationTask's background thread and read in showScaleImageDown's end callback;
     * null or empty falls back to the default welcome text.
     */
    private String titolo;

    /**
     * Web service path fetched once in onCreate; the raw response is stored under the "extra"
     * preference key.
     */
    private static String extra_string = "getMixContent/groupby";
    private GoogleApiClient mGoogleApiClient;
    Location mCurrentLocation;
    /**
     * Stays true until a location-triggered LocationTask has started; onStart also clears it when
     * no provider is enabled, so later location callbacks don't start a second task.
     */
    private boolean mIsFirstLocation = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        progress = (ProgressBar)findViewById(R.id.progressBar);

        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

        // High-accuracy updates about every 60 s but never faster than every 10 s; onConnected
        // passes this to requestLocationUpdates.
        mLocationRequest = 	LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(60000)         // 60 seconds, in milliseconds
                .setFastestInterval(10000); // 10 seconds, in milliseconds

        // The network call runs off the main thread; on any exception nothing is written, and
        // commit writes the preference synchronously on this thread.
        new Thread(new Runnable() {
            public void run()
            {
                try {
                    WebService clientWeb = new WebService("http://meteo.example/mobile/");
                    String json = clientWeb.webInvoke(extra_string);
                    SharedPreferences settings = getSharedPreferences("pref", MODE_PRIVATE);
                    settings.edit().putString("extra", json).commit();
                } catch (Exception e) { e.printStackTrace(); }
            }
        }).start();

        ((TextView)findViewById(R.id.txtTitolo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.05f);

        // Zero-length alpha 0 to 0 animations with fillAfter make the dots, title and cloud
        // invisible from the start, so LocationTask's show animations can fade them in later.
        findViewById(R.id.imgpoint1).startAnimation(hideImage(0));
        findViewById(R.id.imgpoint2).startAnimation(hideImage(0));
        findViewById(R.id.imgpoint3).startAnimation(hideImage(0));
        findViewById(R.id.imgpoint4).startAnimation(hideImage(0));
        findViewById(R.id.txtTitolo).startAnimation(hideImage(0));
        ((TextView)findViewById(R.id.txtTitolo)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);

        findViewById(R.id.imgnuvoletta).startAnimation(hideImage(0));
    }

    /**
     * Modal alert with only an OK button; setCancelable(false) means back-press can't close it,
     * only the button.
     */
    public void setDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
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
     * Fade-in over 300 ms after the given offset; fillAfter keeps the view fully opaque
     * afterwards.
     */
    private AlphaAnimation showImage(long nmilliseconds){
        AlphaAnimation showAnimation = new AlphaAnimation(0f, 1.0f);
        showAnimation.setDuration(300);
        showAnimation.setStartOffset(nmilliseconds);
        showAnimation.setFillAfter(true);
        return showAnimation;
    }

    /**
     * Same 300 ms fade-in as showImage, with a listener attached; showScaleImageDown uses it for
     * the title.
     */
    private AlphaAnimation showImageEnd(long nmilliseconds){
        AlphaAnimation showAnimation = new AlphaAnimation(0f, 1.0f);
        showAnimation.setDuration(300);
        showAnimation.setStartOffset(nmilliseconds);
        showAnimation.setFillAfter(true);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        return showAnimation;
    }

    /**
     * Holds the view at alpha 0 after the offset; a duration of 0 makes it take effect
     * immediately.
     */
    private AlphaAnimation hideImage(long nmilliseconds){
        AlphaAnimation hideAnimation = new AlphaAnimation(0f, 0f);
        hideAnimation.setDuration(0);
        hideAnimation.setStartOffset(nmilliseconds);
        hideAnimation.setFillAfter(true);
        return hideAnimation;
    }

    /**
     * Grows the view from scale 0 to 1.2 around its centre over 300 ms; on end it chains
     * showScaleImageDown, so the cloud overshoots and then settles.
     */
    private ScaleAnimation showScaleImageUp(long nmilliseconds){
        ScaleAnimation showAnimation = new ScaleAnimation(0f, 1.2f, 0f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        showAnimation.setDuration(300);
        showAnimation.setStartOffset(nmilliseconds);
        showAnimation.setFillAfter(true);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.imgnuvoletta).startAnimation(showScaleImageDown());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        return showAnimation;
    }

    /**
     * Settles the cloud from 1.2 back to 1 in 200 ms, then fades the title in and schedules the
     * hand-off to MainActivity. Timing from onPostExecute: the cloud starts at 1250 ms, reaches
     * 1.2 at 1550, settles at 1750, and MainActivity opens about 2500 ms later, near 4250 ms.
     */
    private ScaleAnimation showScaleImageDown(){
        // Created while the animation callback runs on the UI thread, so the delayed runnable also
        // runs there.
        final Handler h = new Handler();
        final Runnable myrunnable = new Runnable() {
            public void run() {

                SharedPreferences settings = getSharedPreferences("pref", MODE_PRIVATE);
                Intent myIntent = new Intent(SplashActivity.this, MainActivity.class);
                // The saved favourite city, or "GPS" when none is saved, goes to MainActivity as
                // "cittaextra".
                String preferito = settings.getString("preferito", "GPS");
                myIntent.putExtra("cittaextra", preferito);
                startActivity(myIntent);
                finish();
            }
        };

        ScaleAnimation showAnimation = new ScaleAnimation(1.2f, 1f, 1.2f, 1f,  ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        showAnimation.setDuration(200);
        showAnimation.setStartOffset(0);
        showAnimation.setFillEnabled(true);
        showAnimation.setFillBefore(true);
        showAnimation.setFillAfter(true);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.txtTitolo).startAnimation(showImageEnd(300));
                if(titolo != null && titolo.length() > 0) {
                    ((TextView)findViewById(R.id.txtTitolo)).setText(titolo);
                } else {
                    ((TextView)findViewById(R.id.txtTitolo)).setText("BENVENUTI IN ZENLADEX!");
                }

                h.postDelayed(myrunnable, 2500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        return showAnimation;
    }

    /**
     * Logs the failure through LocalizationTracker, then still runs LocationTask so the splash
     * continues without a location.
     */
    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
        new LocalizationTracker(SplashActivity.this, Util.METEO, "Nessuna localizzazione trovata").execute();
        progress.setVisibility(View.GONE);
        new LocationTask().execute();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The first fix is the fused last-known location; if that is null, mIsFirstLocation stays
        // true and onLocationChanged starts LocationTask on the first update. Updates are
        // requested either way.
        if (mGoogleApiClient.isConnected()) {

            if (mIsFirstLocation) {
                mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (mCurrentLocation != null) {
                    mIsFirstLocation = false;
                    progress.setVisibility(View.GONE);
                    new LocationTask().execute();
                }
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int arg0) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the BugSenseHandler session here and closes it in onPause.
        BugSenseHandler.startSession(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BugSenseHandler.closeSession(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Check the device for Google Play services
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

        // Three outcomes: Play services missing shows the error dialog and hides the spinner
        // without starting LocationTask; neither network nor GPS provider enabled shows a toast
        // and starts LocationTask directly; otherwise the client connects and its callbacks carry
        // on.
        if (resultCode == ConnectionResult.SUCCESS) {
            LocationManager lm = (LocationManager)getSystemService(LOCATION_SERVICE);
            // se i provider non sono attivi
            if(!lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                progress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Attenzione, non \u00e8 attiva la localizzazione di rete, utilizzare quindi i preferiti o verificare nelle impostazioni del telefono e abilitarla.", Toast.LENGTH_LONG).show();
                mIsFirstLocation = false;
                new LocationTask().execute();
            } else {
                // Create a new GoogleApiClient instance
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API).build();
                mGoogleApiClient.connect();
            }
        } else {
            GooglePlayServicesUtil.getErrorDialog(resultCode, this,RQS_GooglePlayServices).show();
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        // Whether connected or still connecting
        if (mGoogleApiClient != null) {
            // mGoogleApiClient stays null when onStart took a branch that doesn't build the
            // client, hence the check.
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
        progress.setVisibility(View.GONE);
        // Only the first update starts LocationTask, after refreshing mCurrentLocation from the
        // fused last location; later updates just overwrite mCurrentLocation.
        if (mIsFirstLocation) {
            mIsFirstLocation = false;
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            new LocationTask().execute();
        }
    }

    /**
     * doInBackground always returns null; its output is the side effects on titolo and
     * MeteoApplication.controlTime, which onPostExecute's animations then rely on.
     */
    private class LocationTask extends AsyncTask<Integer, Integer, ArrayList<SevenDays>> {
        // Runs in UI before background thread is called
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<SevenDays> doInBackground(Integer... params) {
            try {
                WebService clientWeb = new WebService("http://meteo.example/mobile/");
                String json = clientWeb.webInvoke("getTilteHp/1");
                // Expects a JSON array whose element 0 is the title, which ends up URL-decoded as
                // UTF-8, and whose element 1 is a numeric string for controlTime; if parsing fails
                // partway, fields after the failing step keep their earlier values.
                try {
                    JSONArray jArray = new JSONArray(json);
                    titolo = Html.fromHtml(jArray.get(0).toString()).toString();
                    titolo = URLDecoder.decode(jArray.get(0).toString(), "UTF-8");

                    MeteoApplication.controlTime = Long.valueOf(jArray.getString(1));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) { e.printStackTrace(); }
            return null;
        }

        // Runs in UI
        protected void onPostExecute(ArrayList<SevenDays> result) {
            SharedPreferences settings = getSharedPreferences("pref", MODE_PRIVATE);
            // The "titolo" preference defaults to true; false skips the animations and goes
            // straight to MainActivity.
            boolean titoloHp = settings.getBoolean("titolo", true);
            if(!titoloHp) {
                Intent myIntent = new Intent(SplashActivity.this, MainActivity.class);
                myIntent.putExtra("cittaextra", settings.getString("preferito", "GPS"));
                startActivity(myIntent);
                finish();
            } else {
                try {
                    // Offsets 0, 300, 600 and 900 ms stagger the four dots; the last finishes at
                    // 1200 ms, just before the cloud starts at 1250 ms.
                    findViewById(R.id.imgpoint1).startAnimation(showImage(0));
                    findViewById(R.id.imgpoint2).startAnimation(showImage(300));
                    findViewById(R.id.imgpoint3).startAnimation(showImage(300*2));
                    findViewById(R.id.imgpoint4).startAnimation(showImage(300*3));
                    findViewById(R.id.imgnuvoletta).startAnimation(showScaleImageUp(1250));
                } catch (Exception e) {
                    // If starting the animations throws, fall back to the same direct hand-off as
                    // the no-animation branch.
                    Intent myIntent = new Intent(SplashActivity.this, MainActivity.class);
                    myIntent.putExtra("cittaextra", settings.getString("preferito", "GPS"));
                    startActivity(myIntent);
                    finish();
                }
            }
        }
    }
}
