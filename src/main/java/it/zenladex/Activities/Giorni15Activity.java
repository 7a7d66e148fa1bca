/*
 * Shows a 15-day forecast list for one place. When online, onCreate builds and connects a location
 * client, loads an ad, and wires the favourites button and the row taps. Whichever connection
 * callback fires first, success or failure, starts DettaglioTask once. The task turns the "GPS"
 * marker into a place id, using the last known location or the saved "preferito" preference, then
 * fetches a JSON array into lst15Days. onPostExecute fills the list and a header from the first
 * day, and that header is what the favourites button stores.
 */
package it.zenladex.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.webtrekk.android.tracking.Webtrekk;

import it.zenladex.Adapters.ListAdapter15;
import it.zenladex.ImageButtonAlpha;
import it.zenladex.MeteoApplication;
import it.zenladex.Model.SevenDays;
import it.zenladex.Nielsen;
import it.zenladex.R;
import it.zenladex.Util;
import it.zenladex.WebService;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity registers itself as the client's connection, failure and location callback, so all
 * three results arrive on this instance.
 */
public class Giorni15Activity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener {

    Tracker tracker;
    private GoogleApiClient mGoogleApiClient;
    private String id_localita;
    /**
     * Written by DettaglioTask in the background and read on the UI thread by onPostExecute and
     * row taps; null after a failed fetch.
     */
    private ArrayList<SevenDays> lst15Days;
    /**
     * Taken from the first returned day in onPostExecute; stays null until a load returns at least
     * one day.
     */
    private String nome_localita;
    /**
     * Holds "province / region", so a stored favourite reads "name#province / region_".
     */
    private String nome_regione;
    Location mCurrentLocation;
    AdView adView;
    /**
     * Lets only the first connection outcome start a load; the reconnect in each onStart finds it
     * false and reloads nothing.
     */
    private boolean mFirstLocation = true;
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // pastTime and controlTime live on the application class, so this throttle is shared
        // across screens. For example, with controlTime at 60000 ms, opening this screen 30 s
        // after the last interstitial shows none.
        if ((new Date()).getTime() - MeteoApplication.pastTime > MeteoApplication.controlTime ) {
            MeteoApplication.pastTime =  (new Date()).getTime();
            MeteoApplication.showAdInterstitial();
        }
        //	Tracker Google Universal
        tracker = ((MeteoApplication)getApplication()).getTracker(MeteoApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName("android.forecast-portal.example/15giorni");
        tracker.send(new HitBuilders.AppViewBuilder().build());

        setContentView(R.layout.giorni15copy);

        BugSenseHandler.initAndStartSession(this,"YOUR_BUGSENSE_API_KEY");

        //	Nielsen
        Nielsen.trackWebtrekk(getResources().getString(R.string.nielsen_15giorni));
        new Nielsen.NielsenTask(getResources().getString(R.string.nielsen_15giorni),getApplicationContext()).execute();

        // Offline, no client is built and no view is wired. The later lifecycle methods therefore
        // see a null client and ad view, and the screen shows only the error dialog.
        if(Util.isOnline(getApplicationContext())) {

            //	Builder GoogleApi per GPS
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
            // The load starts from onConnected or onConnectionFailed, not from here.
            mGoogleApiClient.connect();

            adView=(AdView)findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);


            ImageButtonAlpha imgSegnala = (ImageButtonAlpha)findViewById(R.id.imgSegnala);
            imgSegnala.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Giorni15Activity.this, SegnalaActivity.class);
                    startActivity(intent);
                }
            });

            // Either a place id or the literal "GPS", which DettaglioTask replaces with a resolved
            // place.
            id_localita = getIntent().getStringExtra("NOME");

            TextView txtLuogo = (TextView)findViewById(R.id.txtLuogo);
            // Text sizes come from application-wide values, in scaled pixels so the user's font
            // scale applies.
            txtLuogo.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);

            TextView txtPrevisioni = (TextView)findViewById(R.id.txtprevisioni);
            txtPrevisioni.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);

            TextView textOra = (TextView)findViewById(R.id.textOra);
            textOra.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.smallFontSize);

            TextView textTemp = (TextView)findViewById(R.id.textTemp);
            textTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.smallFontSize);

            TextView textTempo = (TextView)findViewById(R.id.textTempo);
            textTempo.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.smallFontSize);

            View myBtn = findViewById(R.id.imgPreferiti);
            myBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        final SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
                        String preferiti = prefs.getString("preferiti", "");

                        // Favourites are one string of "name#region_" entries, e.g. "Roma#RM /
                        // Lazio_". Matching the whole entry, from the "_" before it to its trailing
                        // "_", keeps an entry from being added twice. Before a load there is no name.
                        if (nome_localita == null)
                            return;
                        if (!("_" + preferiti).contains("_" + nome_localita + "#" + nome_regione + "_")) {
                            Editor edit = prefs.edit();
                            edit.putString("preferiti", preferiti +nome_localita + "#" + nome_regione + "_");
                            edit.apply();
                            setDialog("Città aggiunta ai preferiti.");
                        } else
                            setDialog("Città già presente tra i preferiti.");
                    } catch(Exception e) {
                        setDialog("Errore. Segnalare al supporto tecnico.");
                        e.printStackTrace();
                    }
                }
            });
            ListView lstOre =(ListView)findViewById(R.id.lstOre);
            lstOre.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> myAdapter, View myView, int myItem, long mylng) {
                    Intent myIntent=new Intent(Giorni15Activity.this, DettaglioActivity.class);
                    // The tap position indexes lst15Days directly, so rows must follow list order.
                    // The position is sent as a string extra.
                    SevenDays day = lst15Days.get(myItem);
                    myIntent.putExtra("data", day.data);
                    myIntent.putExtra("position", "" + myItem);
                    myIntent.putExtra("id_localita", day.id_localita);
                    myIntent.putExtra("nome_provincia", day.nome_provincia);
                    myIntent.putExtra("nome_regione", day.nome_regione);
                    startActivity(myIntent);
                }
            });

        } else
            setDialog("Errore di connessione. Chiudi e riprova.");
    }

    /**
     * Shows a modal message with one OK button; because it is not cancelable, Back does not close
     * it.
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

    public void backClicked(View v) {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad view is loaded only when online at creation
        if (adView != null)
            adView.destroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Webtrekk.activityStart(this);
        // The client exists only when online at creation; onStop disconnected it.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        // Disconnecting the client invalidates it
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        Webtrekk.activityStop(this);
        super.onStop();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only stored. A location arriving after the first load does not change the data shown.
        mCurrentLocation = location;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Without the location API the task still loads, falling back to the saved preference.
        if(mFirstLocation) {
            new DettaglioTask(this).execute();
            mFirstLocation = false;
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // getLastLocation returns null when no fix is known, and the task then uses the saved
        // preference instead.
        mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if(mFirstLocation) {
            new DettaglioTask(this).execute();
            mFirstLocation = false;
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Runs the fetch off the UI thread behind a progress dialog. Params and progress are unused.
     */
    private class DettaglioTask extends AsyncTask<Integer, Integer, Integer> {

        private Context context;
        private ProgressDialog dialog;

        public DettaglioTask(Giorni15Activity activity) {
            context = activity;
            dialog = new ProgressDialog(context);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Only the "GPS" marker is resolved; any other id is sent unchanged. Overwriting
            // id_localita means the field holds the resolved place from then on.
            if (id_localita.equals("GPS")) {
                if (mCurrentLocation != null) {
                    try{
                        id_localita = Util.parseFromLocation(getApplicationContext(), mCurrentLocation);
                    } catch (Exception e) {
                        final SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
                        // "Milano" is used when no "preferito" was ever saved.
                        id_localita = prefs.getString("preferito", "Milano");
                        e.printStackTrace();
                    }
                } else {
                    final SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
                    id_localita = prefs.getString("preferito", "Milano");
                }
            }

            WebService ws = new WebService("http://data-host.example/mobile/");
            lst15Days = new ArrayList<SevenDays>();

            try {
                // Spaces become %20 because the id goes into the URL path, e.g. "Reggio Emilia"
                // gives "getNext15Day/Reggio%20Emilia". Other characters are sent unescaped.
                String response = ws.webInvoke("getNext15Day/"+id_localita.replace(" ","%20"));
                JSONArray jArray = new JSONArray(response);
                // Each array element becomes one SevenDays in server order. Any parse or network
                // error discards the whole list.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject obj = (JSONObject)jArray.get(i);
                    lst15Days.add(new SevenDays(obj));
                }
            } catch (Exception e) {
                lst15Days = null;
                e.printStackTrace();
            }
            // The result is never read; onPostExecute works only from lst15Days, null on failure.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result){
            try  {
                // An empty array leaves the header and nome_localita unset, so the favourites
                // button does nothing.
                if ((lst15Days != null) && (lst15Days.size() > 0)) {
                    nome_localita = lst15Days.get(0).nome;
                    TextView txtLuogo = (TextView)findViewById(R.id.txtLuogo);
                    txtLuogo.setText(nome_localita);
                    nome_regione = lst15Days.get(0).nome_provincia + " / " + lst15Days.get(0).nome_regione;
                    ((TextView)findViewById(R.id.txtprevisioni)).setText(nome_regione);
                }

                ListAdapter15 myAdapter = new ListAdapter15(Giorni15Activity.this,  lst15Days);
                ListView lstOre =(ListView)findViewById(R.id.lstOre);
                lstOre.setAdapter(myAdapter);
                // The progress dialog is dismissed before any error dialog, so the two never
                // stack.
                dialog.dismiss();
                if (lst15Days == null)
                    setDialog("Errore di connessione. Chiudi e riprova.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The crash-report session is opened here and closed in onPause, so it spans only the time
        // the screen is in the foreground.
        BugSenseHandler.startSession(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BugSenseHandler.closeSession(this);
    }
}
