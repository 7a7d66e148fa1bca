/*
 * Bottom navigation panel that inflates its own layout of eight buttons once XML inflation
 * finishes. On a tap it shows an interstitial ad if enough time has passed, closes the sliding
 * drawer, opens the matching screen and finishes the current activity. The ad timer is shared
 * through MeteoApplication.pastTime and controlTime, both in milliseconds as compared against
 * Date.getTime. Each tap handler casts the context to Activity, so the panel must live in an
 * activity.
 */
package it.zenladex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import it.zenladex.Activities.CustomListViewActivity;
import it.zenladex.Activities.InfoActivity;
import it.zenladex.Activities.MainActivity;
import it.zenladex.Activities.MappeActivity;
import it.zenladex.Activities.PreferitiActivity;
import it.zenladex.Activities.ViabilitaActivity;

import java.util.Date;

public class Menu extends RelativeLayout implements View.OnClickListener {
    private LinearLayout imgInfo, imgPreferiti, imgCerca, imgTraffic, imgLive,
            imgRadar, imgSatellite, imgWebcamMenu;
    private Context context;

    public Menu(Context mycontext) {
        super(mycontext);
        this.context = mycontext;
    }

    public Menu(Context mycontext, AttributeSet attrs) {
        super(mycontext, attrs);
        this.context = mycontext;
        // Only the XML constructor restarts the ad timer, so inflating a layout that holds this
        // panel delays the next interstitial by controlTime.
        MeteoApplication.pastTime = new Date().getTime();
    }

    /**
     * Needs R.layout.menu already inflated into this view, since it looks up and wires every
     * button. A missing id would give a null and fail at setOnClickListener.
     */
    private void fetchViews() {

        this.imgPreferiti = (LinearLayout) findViewById(R.id.imgPreferiti);
        this.imgCerca = (LinearLayout) findViewById(R.id.imgCerca);
        this.imgWebcamMenu = (LinearLayout) findViewById(R.id.imgWebcamMenu);
        this.imgTraffic = (LinearLayout) findViewById(R.id.imgTraffic);
        this.imgLive = (LinearLayout) findViewById(R.id.imgLive);
        this.imgRadar = (LinearLayout) findViewById(R.id.imgRadar);
        this.imgSatellite = (LinearLayout) findViewById(R.id.imgSatellite);
        this.imgInfo = (LinearLayout) findViewById(R.id.imgInfo);
        imgPreferiti.setOnClickListener(this);
        imgCerca.setOnClickListener(this);
        imgWebcamMenu.setOnClickListener(this);
        imgTraffic.setOnClickListener(this);
        imgLive.setOnClickListener(this);
        imgRadar.setOnClickListener(this);
        imgSatellite.setOnClickListener(this);
        imgInfo.setOnClickListener(this);
        ImageButton imgMenu = (ImageButton) findViewById(R.id.handle);
        imgMenu.getLayoutParams().width = MeteoApplication.widthScreen;
        // The handle fills the screen width and keeps a fixed aspect ratio. With a width of 720
        // the height is 720 / 7.5294 = 95.6, which the cast cuts to 95.
        imgMenu.getLayoutParams().height = (int) (MeteoApplication.widthScreen / 7.5294);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Adds the menu children to this layout, which must happen before fetchViews can find
        // them.
        inflater.inflate(R.layout.menu, this);
        fetchViews();
    }

    public void onCercaTapped(View v) {

        // Shows the interstitial at most once per controlTime. With pastTime 10000 and controlTime
        // 60000, a tap at 70001 shows one and resets pastTime, while a tap at 70000 does not.
        if (new Date().getTime() - MeteoApplication.pastTime > MeteoApplication.controlTime) {
            MeteoApplication.pastTime = new Date().getTime();
            MeteoApplication.showAdInterstitial();
        }

        Intent intent = new Intent(context, CustomListViewActivity.class);

        intent.putExtra("LIST_TYPE", CustomListViewActivity.kCUSTOMLISTREGIONI);
        SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
        slidingDrawer.close();
        // Each handler starts the target before finishing this activity, so Back from the new
        // screen does not return here.
        getContext().startActivity(intent);
        ((Activity) getContext()).finish();
    }

    /**
     * Same flow as onCercaTapped, but with the webcam variant of the regions list.
     */
    public void onWebcamTapped(View v) {

        if (new Date().getTime() - MeteoApplication.pastTime > MeteoApplication.controlTime) {
            MeteoApplication.pastTime = new Date().getTime();
            MeteoApplication.showAdInterstitial();
        }

        Intent intent = new Intent(context, CustomListViewActivity.class);

        intent.putExtra("LIST_TYPE", CustomListViewActivity.kCUSTOMLISTREGIONIWC);
        SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
        slidingDrawer.close();
        getContext().startActivity(intent);
        ((Activity) getContext()).finish();
    }

    /**
     * Opens the maps screen with no extras.
     */
    public void onRadarTapped(View v) {
        if (new Date().getTime() - MeteoApplication.pastTime > MeteoApplication.controlTime) {
            MeteoApplication.pastTime = new Date().getTime();
            MeteoApplication.showAdInterstitial();
        }

        Intent intent = new Intent(context, MappeActivity.class);
        SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
        slidingDrawer.close();
        getContext().startActivity(intent);
        ((Activity) getContext()).finish();
    }

    /**
     * Opens the info screen with no extras.
     */
    public void onInfoTapped(View v) {
        if (new Date().getTime() - MeteoApplication.pastTime > MeteoApplication.controlTime) {
            MeteoApplication.pastTime = new Date().getTime();
            MeteoApplication.showAdInterstitial();
        }

        Intent intent = new Intent(context, InfoActivity.class);
        SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
        slidingDrawer.close();
        getContext().startActivity(intent);
        ((Activity) getContext()).finish();
    }

    /**
     * Opens the list screen in its extra mode.
     */
    public void onSatelliteTapped(View v) {

        if (new Date().getTime() - MeteoApplication.pastTime > MeteoApplication.controlTime) {
            MeteoApplication.pastTime = new Date().getTime();
            MeteoApplication.showAdInterstitial();
        }

        Intent intent = new Intent(context, CustomListViewActivity.class);

        intent.putExtra("LIST_TYPE", CustomListViewActivity.kCUSTOMLISTEXTRA);
        SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
        slidingDrawer.close();
        getContext().startActivity(intent);
        ((Activity) getContext()).finish();
    }

    /**
     * Passes LIST_TYPE to the traffic screen as the int 0.
     */
    public void onTrafficTapped(View v) {

        if (new Date().getTime() - MeteoApplication.pastTime > MeteoApplication.controlTime) {
            MeteoApplication.pastTime = new Date().getTime();
            MeteoApplication.showAdInterstitial();
        }

        Intent intent = new Intent(context, ViabilitaActivity.class);

        intent.putExtra("LIST_TYPE", 0);
        SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
        slidingDrawer.close();
        getContext().startActivity(intent);
        ((Activity) getContext()).finish();
    }

    public void onLiveTapped(View v) {

        if (new Date().getTime() - MeteoApplication.pastTime > MeteoApplication.controlTime) {
            MeteoApplication.pastTime = new Date().getTime();
            MeteoApplication.showAdInterstitial();
        }

        Intent intent = new Intent(context, MainActivity.class);

        SharedPreferences prefs = this.context.getSharedPreferences(
                "pref", Context.MODE_PRIVATE);
        // Falls back to "GPS" when no favourite has been saved in the "pref" file, so the main
        // screen always receives a city extra.
        String preferito = prefs.getString("preferito", "GPS");


        intent.putExtra("cittaextra", preferito);

        SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
        slidingDrawer.close();

        getContext().startActivity(intent);
        ((Activity) getContext()).finish();
    }

    /**
     * Opens the favourites screen with no extras.
     */
    public void onPreferitiTapped(View v) {

        if (new Date().getTime() - MeteoApplication.pastTime > MeteoApplication.controlTime) {
            MeteoApplication.pastTime = new Date().getTime();
            MeteoApplication.showAdInterstitial();
        }

        Intent intent = new Intent(context, PreferitiActivity.class);

        SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
        slidingDrawer.close();
        getContext().startActivity(intent);
        ((Activity) getContext()).finish();
    }

    /**
     * Shows a message in a dialog that Back and outside taps cannot dismiss; only OK closes it.
     */
    public void setDialog(String s) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage(s).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(View v) {
        // Matches by reference against the fields set in fetchViews. Taps from any other view are
        // ignored.
        if (v == imgPreferiti) {
            onPreferitiTapped(v);
        } else if (v == imgWebcamMenu) {
            onWebcamTapped(v);
        } else if (v == imgCerca) {
            onCercaTapped(v);
        } else if (v == imgTraffic) {
            onTrafficTapped(v);
        } else if (v == imgLive) {
            onLiveTapped(v);
        } else if (v == imgRadar) {
            onRadarTapped(v);
        } else if (v == imgSatellite) {
            onSatelliteTapped(v);
        } else if (v == imgInfo) {
            onInfoTapped(v);
        }
    }
}
