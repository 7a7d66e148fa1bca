/*
 * Shows the info screen. Two WebViews render fixed HTML, one with site links and one with a
 * contact address, and their clicks are handed to other apps. The screen also loads an ad and has
 * a checkbox bound to the "titolo" flag in the "pref" preferences. The box starts from the saved
 * value, and onCheckedClicked writes its new state back.
 */
package it.zenladex.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.webtrekk.android.tracking.Webtrekk;

import it.zenladex.MeteoApplication;
import it.zenladex.Nielsen;
import it.zenladex.R;

public class InfoActivity extends BaseActivity {

    Tracker tracker;
    AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //        Tracker Google Universal
        tracker = ((MeteoApplication)getApplication()).getTracker(MeteoApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName("android.forecast-portal.example/info");
        tracker.send(new HitBuilders.AppViewBuilder().build());

        setContentView(R.layout.info);

        //        Nielsen
        Nielsen.trackWebtrekk(getResources().getString(R.string.nielsen_info));
        new Nielsen.NielsenTask(getResources().getString(R.string.nielsen_info),getApplicationContext()).execute();

        adView=(AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        WebView webview1 = (WebView)findViewById(R.id.textView1);
        WebView webview2 = (WebView)findViewById(R.id.textView2);

        CheckBox myChk = (CheckBox)findViewById(R.id.chkOptions);
        myChk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MeteoApplication.fontSize);

        //	Lettura impostazioni da SharedPreferences
        SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
        // Defaults to true when the key was never written, so the box starts checked on first run.
        boolean check = prefs.getBoolean("titolo", true);
        myChk.setChecked(check);

        String contenuto1 = "<html><head><style>* {margin:0;padding:0;}</style></head><body style='text-align:center;font-weight:bold;color:#FFFFFF'><font size='3'>Applicazione ufficiale del portale <a href=\"http://www.forecast-portal.example\">www.forecast-portal.example "
                + "</a> (disponibile anche in versione mobile) edito da ESEMPIO S.r.l. <a href=\"http://www.publisher.example\">(www.publisher.example) "
                + "</a> </font></body></html>";
        String contenuto2 = "<html><head><style>* {margin:0;padding:0;}</style></head><body style='text-align:center;font-weight:bold;color:#FFFFFF'><font size='3'>"
                + "Per informazioni scrivi a: <a href=\"mailto:info@forecast-portal.example\">info@forecast-portal.example </a></font></body></html>";

        // Transparent backgrounds let the layout show behind the white text set in the HTML.
        webview1.setBackgroundColor(Color.TRANSPARENT);
        webview2.setBackgroundColor(Color.TRANSPARENT);

        webview1.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                // Only http links leave the WebView, opened by whichever app handles ACTION_VIEW.
                // Returning false lets the WebView load anything else itself.
                if (url != null && url.startsWith("http://")) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    result = true;
                }
                return result;
            }

        });

        webview2.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                // A mailto link becomes a plain-text ACTION_SEND with the address as the only
                // recipient and a short signature as the body.
                if (url.startsWith("mailto:")) {
                    String testoMail = "\n\n\nInviato da Android";
                    // Splitting on ":" turns "mailto:info@forecast-portal.example" into two parts,
                    // so index 1 is the bare address.
                    String[] emailParts = url.split(":");
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, testoMail);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailParts[1]});
                    startActivity(emailIntent);
                    result = true;
                }
                return result;
            }

        });

        // A null base URL gives the page no origin. The links are absolute, so they still reach
        // the clients above.
        webview1.loadDataWithBaseURL(null,contenuto1,null,"utf-8",null);
        webview2.loadDataWithBaseURL(null,contenuto2,null,"utf-8",null);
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

    public void onCheckedClicked(View v) {
        CheckBox myChk = (CheckBox)findViewById(R.id.chkOptions);

        // Runs after the click has toggled the box, so isChecked is the new state stored under
        // "titolo".
        if (myChk.isChecked()) {
            SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
            Editor edit = prefs.edit();
            edit.putBoolean("titolo", true);
            edit.apply();
        } else {
            SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
            Editor edit = prefs.edit();
            edit.putBoolean("titolo", false);
            edit.apply();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always finds and loads the ad view here, so it exists by the time the activity
        // is destroyed.
        adView.destroy();
    }
}
