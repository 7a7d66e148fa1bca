/*
 * Lists the user's saved favourite places, read from the shared preference "preferiti". This is
 * one string of entries joined by "_", each shaped "name#label", and the GPS entry is always shown
 * first. A background task splits the string into datasourcePreferiti, and setDatasourcePreferiti
 * sorts that same list in place and binds it. List positions therefore index datasourcePreferiti
 * directly. A tap opens Giorni15Activity for the entry's name. A long press lets the user make the
 * entry the default, stored under "preferito", or delete it, rewriting "preferiti" without it.
 */
package it.zenladex.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.webtrekk.android.tracking.Webtrekk;

import it.zenladex.Adapters.PreferitiListAdapter;
import it.zenladex.MeteoApplication;
import it.zenladex.Nielsen;
import it.zenladex.R;

import java.util.ArrayList;
import java.util.Collections;

public class PreferitiActivity extends BaseActivity implements
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    Tracker tracker;
    AdView adView;
    /**
     * Written by the background task and read later on the UI thread. After setDatasourcePreferiti
     * it holds the sorted entries with the GPS entry at index 0, in adapter order.
     */
    ArrayList<String> datasourcePreferiti;
    /**
     * Kept in a field so onDestroy can cancel it and dismiss its dialog.
     */
    private CustomTaskComplete loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ((MeteoApplication) getApplication()).getTracker(MeteoApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName("android.weather.example/preferiti");
        HitBuilders.AppViewBuilder hitbuilder = new HitBuilders.AppViewBuilder();
        tracker.send(hitbuilder.build());

        this.setContentView(R.layout.preferiti);

        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
        Nielsen.trackWebtrekk(getResources().getString(R.string.nielsen_preferiti));
        Nielsen.NielsenTask task = new Nielsen.NielsenTask(getResources().getString(R.string.nielsen_preferiti),getApplicationContext());
        task.execute();
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        loadTask = new CustomTaskComplete(this);
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        // A load still running when the screen is rotated or left is dropped with its dialog, so
        // onPostExecute touches no destroyed activity.
        loadTask.cancel(false);
        loadTask.dialog.dismiss();
        adView.destroy();
        super.onDestroy();
    }

    //ACTIONS
    public void backClicked(View v) {
        finish();
    }

    /**
     * The list is sorted and changed in place, so the caller's list becomes the adapter's order;
     * the click handlers depend on that when indexing datasourcePreferiti. remove then add(0)
     * moves the GPS entry to the top without a duplicate. For example, "Roma#a", "Milano#b" and
     * GPS become GPS, "Milano#b", "Roma#a".
     */
    private void setDatasourcePreferiti(ArrayList<String> preferitiList) {
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        Collections.sort(preferitiList);
        preferitiList.remove("GPS#La tua posizione gps");
        preferitiList.add(0, "GPS#La tua posizione gps");

        PreferitiListAdapter myAdapter = new PreferitiListAdapter(this, preferitiList);
        listView.setAdapter(myAdapter);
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

    public void infoClicked(View v) {
        // A plain hint: unlike setDialog, its OK leaves the screen open.
        new AlertDialog.Builder(this).setMessage("Tieni premuto a lungo su un preferito per gestirlo.")
                .setCancelable(false).setPositiveButton("OK", null).show();
    }

    //  ListView OnItemClick
    @Override
    public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
        Intent myIntent = new Intent(this, Giorni15Activity.class);
        // Only the part before "#" is passed on, so "Milano#b" opens the screen with NOME
        // "Milano". Position 0, the GPS row, passes "GPS".
        String citta = datasourcePreferiti.get(position).split("#")[0];
        myIntent.putExtra("NOME", citta);
        startActivity(myIntent);
    }

    /**
     * Loads the favourites string off the UI thread behind a non-dismissable-by-touch progress
     * dialog. Its result is always null; the outcome travels through datasourcePreferiti.
     */
    private class CustomTaskComplete extends AsyncTask<Integer, Integer, Integer> {
        private ProgressDialog dialog;
        private Context context;

        public CustomTaskComplete(PreferitiActivity activity) {
            this.context = activity;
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
            datasourcePreferiti = new ArrayList<>();
            final SharedPreferences prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
            String preferitiall = prefs.getString("preferiti",
                    "");
            // An empty or missing preference leaves an empty, non-null list, so the screen shows
            // just the GPS row instead of the "no city" dialog.
            if (preferitiall.length() > 0) {
                String[] preferiti = preferitiall.split("_");
                try {
                    Collections.addAll(datasourcePreferiti, preferiti);
                } catch (Exception ex) {
                    // Null is the only value that sends onPostExecute to the "no city selected"
                    // dialog.
                    datasourcePreferiti = null;
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Not reached after onDestroy, because cancel(false) makes AsyncTask call onCancelled
            // instead of this method.
            if (datasourcePreferiti != null)
                setDatasourcePreferiti(datasourcePreferiti);
            else
                setDialog("Nessuna città ancora selezionata.");

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Unlike MappeActivity's version, OK here closes the whole screen, so it is used only when
     * there is nothing to show.
     */
    public void setDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        PreferitiActivity.this.finish();
                    }
                });
        builder.create();
        builder.show();
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Position 0 is always the GPS row after setDatasourcePreferiti, so it gets a menu without
        // "Elimina". With no preselected choice (-1), a tap on an item acts at once.
        if (position > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Gestione preferiti");
            final CharSequence[] items = {"Predefinito", "Elimina", "Annulla"};

            builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    if (item == 0) {
                        String prefCitta = datasourcePreferiti.get(position);

                        SharedPreferences prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);

                        SharedPreferences.Editor edit = prefs.edit();
                        // Stores only the name part as the default, e.g. "Milano" for "Milano#b".
                        // The list is then re-bound so the adapter can reflect the new default.
                        edit.putString("preferito", prefCitta.split("#")[0]);
                        edit.apply();
                        setDatasourcePreferiti(datasourcePreferiti);
                        dialog.dismiss();
                    } else if (item == 1) {
                        String selectedCitta = datasourcePreferiti.get(position);
                        // Removes by value, so if the same entry was stored twice, only the first
                        // copy leaves the list shown.
                        datasourcePreferiti.remove(selectedCitta);
                        setDatasourcePreferiti(datasourcePreferiti);
                        final SharedPreferences prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);

                        String preferitiall = prefs.getString("preferiti", "");
                        String newStringPreferiti = "";
                        if (preferitiall.length() > 0) {
                            String[] preferiti = preferitiall.split("_");
                            try {
                                // Rebuilds the stored string from the stored tokens rather than
                                // from the shown list, which also holds the GPS entry. Every token
                                // equal to the entry is dropped and each kept one gets a trailing
                                // "_". For example, "A#1_B#2" minus "A#1" gives "B#2_"; split("_")
                                // later ignores the trailing empty token.
                                for (String aPreferiti : preferiti) {
                                    if (!aPreferiti.equals(selectedCitta))
                                        newStringPreferiti += (aPreferiti + "_");
                                }
                                SharedPreferences.Editor edit = prefs.edit();
                                edit.putString("preferiti", newStringPreferiti);
                                edit.apply();
                                // Closes the screen once no stored favourite is left.
                                if (newStringPreferiti.length() < 1)
                                    PreferitiActivity.this.finish();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        dialog.dismiss();
                    } else if (item == 2) {
                        dialog.dismiss();
                    }
                }
            });
            builder.create();
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Gestione preferiti");
            final CharSequence[] items = {"Predefinito", "Annulla"};

            builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    if (item == 0) {
                        // The GPS row stores the fixed default "GPS", which is the same name a tap
                        // on that row passes to Giorni15Activity.
                        String prefCitta = "GPS";

                        SharedPreferences prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);

                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString("preferito", prefCitta);
                        edit.apply();
                        setDatasourcePreferiti(datasourcePreferiti);
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            builder.create();
            builder.show();
        }
        // Returning true consumes the long press, so onItemClick does not also open the place.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        BugSenseHandler.startSession(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BugSenseHandler.closeSession(this);
    }
}
