/*
 * Background task that puts a coordinate string, the Android ID and a type label into name-value
 * pairs in doInBackground, then logs the Android ID. It returns null and has no pre or post step.
 */
package it.zenladex;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LocalizationTracker extends AsyncTask<Void, Void, Void> {

    String coordinate;
    String tipologia;
    Context context;

    public LocalizationTracker(Context context, String tipologia, String coord) {
        this.context = context;
        this.tipologia = tipologia;
        this.coordinate = coord;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Any exception, including one from the settings lookup, is printed, and the task still
        // ends normally.
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

            nameValuePairs.add(new BasicNameValuePair("stringCoordinate",
                    coordinate));
            nameValuePairs.add(new BasicNameValuePair("stringDeviceId", Settings.Secure
                    .getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID)));
            // The label wraps tipologia, so "meteo" becomes "versione 1, meteo - DEBUG".
            nameValuePairs.add(new BasicNameValuePair("stringTipologia",
                    "versione 1, " + tipologia + " - DEBUG"));

            Log.i("DEVICE ID", Settings.Secure
                    .getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return (null);
    }

}
