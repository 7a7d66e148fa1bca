/*
 * Keeps process-wide state in static fields that activities read directly. onCreate computes
 * screen-based font sizes, configures page tracking, and creates the interstitial ad and requests
 * its first load. It also installs a listener that requests a fresh ad each time one is closed, so
 * showAdInterstitial usually finds one ready. Android runs this onCreate before any activity,
 * which is why the statics are set before screens use them. Analytics trackers are created lazily
 * and cached per TrackerName.
 */
package it.zenladex;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.webtrekk.android.tracking.Webtrekk;

import it.zenladex.Model.Categoria;

import java.util.ArrayList;
import java.util.HashMap;

public class MeteoApplication extends Application {

	/**
	 * Null until onCreate runs; showAdInterstitial dereferences it without a check.
	 */
	public static PublisherInterstitialAd mPublisherInterstitialAd;
	
	public static int heightScreen;
	public static int widthScreen;
	
	public static float dpHeight,dpWidth;
	
	/**
	 * Each size is a fixed fraction of the screen height in dp, and callers apply them as SP.
	 */
	public static float fontSize;
	public static float smallFontSize;
	public static float bigFontSize;
	public static float bigLargeFontSize;
	public static float bigSuperLargeFontSize;
	public static float midSmallFontSize;
	
	/**
	 * pastTime is the epoch millisecond of the last interstitial attempt, and controlTime is the
	 * minimum gap between attempts, 300000 ms or 5 minutes.
	 */
	public static long pastTime=0;
	public static long controlTime=300000;
	
	public static void showAdInterstitial() {
	    // If no ad has finished loading, the call does nothing and is not queued for later.
	    if (mPublisherInterstitialAd.isLoaded()) {
	    	mPublisherInterstitialAd.show();
	    }
	  }
	 
	  private void requestNewInterstitial() {
		  
		  PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		  mPublisherInterstitialAd.loadAd(adRequest);
	  }
	
	@Override
	public void onCreate() {
		
		setFontSizes();
		
		
		// WEBTREKK - Set our context ( Must be the ApplicationContext )
		Webtrekk.setContext(this);
		// Set Webtrekk Server
		Webtrekk.setServerUrl("http://tracking.example");
		// Webtrekk Track Identifier
	    Webtrekk.setTrackId("YOUR_WEBTREKK_TRACK_ID");
	    // Set delay of sending requests in milliseconds
	    Webtrekk.setSendDelay(10000);
	    // Set logging state
	    Webtrekk.setLoggingEnabled(true);

	    // Create the PublisherInterstitialAd.
		  mPublisherInterstitialAd = new PublisherInterstitialAd(this);
	  
		  // Set the adUnitId.
		  mPublisherInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		  
		  // Load a new interstitial once the current one is closed.
		  mPublisherInterstitialAd.setAdListener(new AdListener() {
			    @Override
			    public void onAdClosed() {
			      // Requests a replacement as soon as the shown ad closes, so the next throttled
			      // attempt can find a loaded ad.
			      requestNewInterstitial();
			    }
			  });
			 
			    requestNewInterstitial();
	}
	
	public void setFontSizes(){
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();		
	    display.getMetrics(outMetrics);
	    widthScreen = outMetrics.widthPixels;
	    heightScreen = outMetrics.heightPixels;
	    
	    // Converts pixels to dp. For example, 1920 px at density 3.0 gives dpHeight 640.
	    float density  = getResources().getDisplayMetrics().density;
	    dpHeight = outMetrics.heightPixels / density;
	    dpWidth  = outMetrics.widthPixels / density;
	    
	    Log.i("SCREEN HEIGHT",""+dpHeight);
	    Log.i("SCREEN WIDTH",""+dpWidth);
	    
	    // With dpHeight 640: super large 32, large 25.6, big 19.2, normal 16, mid-small 12.8 and
	    // small 10.88.
	    bigSuperLargeFontSize=(float) (dpHeight*0.05);
	    bigLargeFontSize=(float) (dpHeight*0.04);
	    bigFontSize=(float) (dpHeight*0.03);
	    fontSize=(float) (dpHeight*0.025);
	    midSmallFontSize=(float) (dpHeight*0.02);
	    smallFontSize=(float) (dpHeight*0.017);
	    
	}

	/**
	 * Enum used to identify the tracker that needs to be used for tracking.
	 *
	 * Storing the trackers in the Application object helps ensure that they are created only once per
	 * application instance.
	 */
	public enum TrackerName {
		APP_TRACKER, // Tracker used only in this app.
	}

	/**
	 * Cache of created trackers, filled by getTracker.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	public static ArrayList<Categoria> listCategorie=new ArrayList<Categoria>();

	/**
	 * Values in milliseconds; UPDATE_INTERVAL equals UPDATE_INTERVAL_IN_SECONDS times
	 * MILLISECONDS_PER_SECOND, 1 × 1000.
	 */
	public static final long UPDATE_INTERVAL=1000, FASTEST_INTERVAL=1000;
	public static final int UPDATE_INTERVAL_IN_SECONDS = 1;
    public static final int FASTEST_INTERVAL_IN_SECONDS = 1;
    public static final int MILLISECONDS_PER_SECOND = 1000;
    
	/**
	 * Synchronized so that two callers cannot both miss the cache and create separate trackers for
	 * one key. Every TrackerName is built from the same R.xml.tracker configuration.
	 */
	synchronized public Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t = analytics.newTracker(R.xml.tracker);
			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}
}
