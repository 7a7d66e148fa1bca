/*
 * Shows a seven-day weather forecast for one place. The place comes from the launching intent, the
 * saved default or the device location. LocationTaskComplete loads the days and the latest user
 * report from a web service off the main thread, then fills a swipeable pager, seven day boxes, a
 * dot strip and a report header. When a place is known, onCreate either connects the fused
 * location client or starts the load at once; onConnected, onConnectionFailed, onActivityResult
 * and an early onLocationChanged can also start it. After a successful load, a Timer swaps the
 * header between the report and a prompt every five seconds.
 */
package it.zenladex.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.webtrekk.android.tracking.Webtrekk;

import it.zenladex.ErrorPanel;
import it.zenladex.ImageButtonAlpha;
import it.zenladex.LocalizationTracker;
import it.zenladex.MeteoApplication;
import it.zenladex.Model.Segnalazione;
import it.zenladex.Model.SevenDays;
import it.zenladex.Model.Webcam;
import it.zenladex.Nielsen;
import it.zenladex.R;
import it.zenladex.Util;
import it.zenladex.WebService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity  implements
GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener{
	/**
	 * Pager with one page per day; its page index is the same index used in lstSeven, the day
	 * boxes and the dot ids.
	 */
	private CustomPager galleryView;
	private PagerAdapter mPagerAdapter;
	TextView txtOraSegnalazione,txtTempo,txtUtente;
	private String citta;
	/**
	 * Days from the service in order, with index 0 as today. Each load replaces it with a new
	 * empty list first, so if the fetch or parse fails, onPostExecute sees an empty list and shows
	 * the error panel.
	 */
	private ArrayList<SevenDays> lstSeven;
	private ProgressDialog dialog;
	TextView txtLuogo,txtGiorno,txtGiorno2,txtMese;
	private String nome_localita;
	private String nome_regione;
	/**
	 * Dot index currently drawn as selected; -1 means none yet. setPageControl resets it and
	 * setOmbra7 updates it on each day change.
	 */
	private int oldPosition=-1;
	/**
	 * Page last reported by onPageSelected; sent as text to the detail screen.
	 */
	private int currentPosition = 0;
	Tracker tracker;
	AdView adView;

	/**
	 * Report shown in the header right now; null makes setInfoHeader show the prompt and makes a
	 * header tap open the report screen instead of the list.
	 */
	private Segnalazione userInfo;
	/**
	 * Last report fetched by the task, kept so the timer can bring it back after a prompt phase.
	 * An empty report list leaves it unchanged.
	 */
	private Segnalazione segnalazione;
	/**
	 * Chooses what the next timer tick shows: true clears the header to the prompt, false restores
	 * segnalazione. changeSegnalazione flips it on each tick.
	 */
	private Boolean segnala;
	/**
	 * The same list object is handed to the pager adapter in onCreate; setFragments appends to it
	 * and then notifies the adapter.
	 */
	List<Fragment> fragments = new Vector<Fragment>();

	private GoogleApiClient mGoogleApiClient;
	/**
	 * Lets only the first location fix start a load. onConnected and onConnectionFailed clear it
	 * because they start the load themselves.
	 */
	private boolean mIsFirstLocation = true;
	/**
	 * Timer created by onPostExecute and cancelled in onDestroy; its ticks run changeSegnalazione
	 * on a background thread.
	 */
	private Timer schedule;
	LocationRequest mLocationRequest;
	Location mCurrentLocation;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maincopy);
		
		MeteoApplication.showAdInterstitial();
		BugSenseHandler.initAndStartSession(this, "BUGSENSE_API_KEY");

		// Stays up until onPostExecute dismisses it, so it covers the whole load.
		dialog = ProgressDialog.show(this, "", "loading...");
		dialog.setCanceledOnTouchOutside(false);
		txtOraSegnalazione  = (TextView) findViewById(R.id.txtOraSegnalazione);
		txtTempo = (TextView) findViewById(R.id.txtTempo);
		txtUtente = (TextView) findViewById(R.id.txtUtente);
		txtLuogo = (TextView) findViewById(R.id.txtLuogo);
		txtGiorno = (TextView) findViewById(R.id.txtGiorno);
		txtGiorno2 = (TextView) findViewById(R.id.txtGiorno2);
		txtMese = (TextView) findViewById(R.id.txtMese);
		tracker = ((MeteoApplication) getApplication()).getTracker(MeteoApplication.TrackerName.APP_TRACKER);
		// Registers this screen as a view on the app tracker.
		tracker.setScreenName("android.weather-app.example/live");
		tracker.send(new HitBuilders.AppViewBuilder().build());

		//nielsen
		Nielsen.trackWebtrekk(getResources().getString(R.string.nielsen_live));
		// Sends the same screen label to a second analytics path in the background.
		new Nielsen.NielsenTask(getResources().getString(R.string.nielsen_live) , getApplicationContext()).execute();

		//Location
		mLocationRequest = LocationRequest.create();
		// Only survives when no location provider is enabled. Otherwise it is replaced below by a
		// balanced-power request, and that request is the one onConnected registers.
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setInterval(MeteoApplication.UPDATE_INTERVAL);
		mLocationRequest.setFastestInterval(MeteoApplication.FASTEST_INTERVAL);
		//Location

		Bundle b = getIntent().getExtras();
		String cittaextra;
		if(b!=null)
		{
			cittaextra = b.getString("cittaextra");
			// The flag only triggers the toast; the place still comes from cittaextra.
			Boolean errore = b.getBoolean("errorgps", false);
			if (errore == true) {
				Toast.makeText(getApplicationContext(), "Coordinate di rete non trovate, è stata impostata la città di Milano. Per modificarla aggiungere la propria località tra i preferiti e selezionarla come predefinita." , Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			SharedPreferences prefs = getSharedPreferences("pref",MODE_PRIVATE);
			cittaextra = prefs.getString("preferito","GPS");
		}

		// With no place name, no load is started here.
		if ((cittaextra==null) || (cittaextra.length()<=0))
		{

		}
		else
		{
			citta = cittaextra;
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			// If at least one provider is on, loading waits for the client callbacks. If neither
			// is on, the task runs now with no location, so a "GPS" place falls back to the task's
			// default city.
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

				mGoogleApiClient = new GoogleApiClient.Builder(this)
						.addConnectionCallbacks(this)
						.addOnConnectionFailedListener(this)
						.addApi(LocationServices.API)
						.build();
				// Connecting is asynchronous. The request assigned just below is in place before
				// onConnected can read it.
				mGoogleApiClient.connect();
// Create the LocationRequest object
				mLocationRequest = LocationRequest.create()
						.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
						.setInterval(60 * 1000)
						.setFastestInterval(10 * 1000);


			}
			else{
				new LocationTaskComplete().execute();
			}
		}
		setFontSizes();
		// Starting at true makes the first timer tick clear the header, five seconds after it
		// first shows the report.
		segnala = true;
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()

				.build();
		adView.loadAd(adRequest);
		
		// Seven dots with ids 1000 to 1006 are created before any data arrives, so setOmbra7 can
		// look them up by position.
		setPageControl(7);
		mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager(),fragments);
		galleryView = (CustomPager) findViewById(R.id.galleryid);
		galleryView.setAdapter(mPagerAdapter);
		galleryView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  

			@Override  
			public void onPageSelected(int position) {  
				// Keeps the header, dots and day-box shadow in step with a swipe. Pages exist only
				// after setFragments, so lstSeven is filled by then.
				setDay(lstSeven.get(position),position);
				currentPosition = position;
			} 

			@Override  
			public void onPageScrolled(int arg0, float arg1, int arg2) {  

			}  


			@Override  
			public void onPageScrollStateChanged(int arg0) {  

			}  
		});
		galleryView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				// Opens the hourly detail for the shown day. The position is sent as a string, and
				// the place identifiers come from the day record.
				Intent myIntent = new Intent( MainActivity.this , DettaglioActivity.class);
				SevenDays day = lstSeven.get( galleryView.getCurrentItem());
				myIntent.putExtra("data", day.data);
				myIntent.putExtra("position", ""+ currentPosition);
				myIntent.putExtra("id_localita", day.id_localita);
				myIntent.putExtra("nome_provincia", day.nome_provincia);
				myIntent.putExtra("nome_regione", day.nome_regione);
				startActivity(myIntent);
			}
		});

		LinearLayout imgHead1 = (LinearLayout) findViewById(R.id.imghead1); 
		imgHead1.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent  = new Intent( MainActivity.this  , CustomListViewActivity.class);
				intent.putExtra( "LIST_TYPE", CustomListViewActivity.kCUSTOMLISTREGIONI );
				SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
				slidingDrawer.close();
				// Opens the region picker, then finishes this screen right away.
				startActivityForResult( intent  , CustomListViewActivity.PICK_CONTACT_REQUEST_REGIONI);
				finish();

			}
		});

		ImageButtonAlpha imgSegnala = (ImageButtonAlpha) findViewById(R.id.imgSegnala);
		imgSegnala.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent  = new Intent( MainActivity.this  , SegnalaActivity.class);
				startActivity( intent );

			}
		});
		
		
		LinearLayout rlvday1=(LinearLayout) findViewById(R.id.rlvday1);
		rlvday1.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{

				// Tapping a day box only moves the pager; onPageSelected then does the header and
				// dot updates.
				galleryView.setCurrentItem ( 0 );

			}
		});
		LinearLayout rlvday2=(LinearLayout) findViewById(R.id.rlvday2);
		rlvday2.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				galleryView.setCurrentItem ( 1 );
			}
		});
		LinearLayout rlvday3=(LinearLayout) findViewById(R.id.rlvday3);
		rlvday3.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				galleryView.setCurrentItem ( 2 );
			}
		});
		LinearLayout rlvday4=(LinearLayout) findViewById(R.id.rlvday4);
		rlvday4.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				galleryView.setCurrentItem ( 3 );
			}
		});
		LinearLayout rlvday5=(LinearLayout) findViewById(R.id.rlvday5);
		rlvday5.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				galleryView.setCurrentItem ( 4 );
			}
		});
		LinearLayout rlvday6=(LinearLayout) findViewById(R.id.rlvday6);
		rlvday6.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				galleryView.setCurrentItem ( 5 );
			}
		});
		LinearLayout rlvday7=(LinearLayout) findViewById(R.id.rlvday7);
		rlvday7.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				galleryView.setCurrentItem ( 6 );
			}
		});
		
		View imgPrefieriti = findViewById(R.id.imgPreferiti);
		// Saves the loaded place into the favourites string. nome_localita and nome_regione are
		// set by onPostExecute, so they reflect the last successful load.
		imgPrefieriti.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				try{
					SharedPreferences prefs = getSharedPreferences("pref",MODE_PRIVATE);
					String preferiti = prefs.getString("preferiti","");

					// Favourites are one string of "name#province / region_" entries joined end to
					// end, for example "A#B / C_D#E / F_". The contains check on the full entry,
					// from the "_" before it to its trailing "_", keeps duplicates out.
					if(!("_" + preferiti).contains("_" + nome_localita + "#" + nome_regione+"_"))
					{
						SharedPreferences.Editor edit = prefs.edit();
						edit.putString("preferiti",preferiti+nome_localita + "#" + nome_regione+"_");
						edit.apply();
						setDialog("Città aggiunta ai preferiti.");
					}
					else
					{
						setDialog("Città già presente tra i preferiti.");
					}
				}
				catch(Exception ex)
				{
					setDialog("Errore. Segnalare al supporto tecnico.");
					ex.printStackTrace();
				}
			}
		});
	}

	private void setFontSizes()
	{
		// Report header texts use the small sizes and the place and date texts use the larger
		// ones, all taken from the application-wide values.
		txtOraSegnalazione.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
		txtUtente.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
		txtTempo.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.smallFontSize);
		txtLuogo.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
		txtGiorno.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MeteoApplication.bigLargeFontSize);
		txtGiorno2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MeteoApplication.fontSize);
		txtMese.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MeteoApplication.fontSize);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		Webtrekk.activityStart(this);
	}
	
	@Override
	public void onStop() {
	    // Disconnecting the client here also stops location updates while the screen is not
	    // visible.
	    Webtrekk.activityStop(this);
		super.onStop();
		if (mGoogleApiClient != null) {
			if (mGoogleApiClient.isConnected())
			mGoogleApiClient.disconnect();
		}
	}
	
	public void infoClicked(View v)
	{
		setDialog("Premendo al centro della previsione del giorno selezionato puoi vedere i dettagli delle fasce orarie. ");
	}
	
	/**
	 * Reloads from scratch by starting a fresh copy of this screen with the saved default place,
	 * then finishing this one.
	 */
	public void refreshClicked(View v)
	{
		SharedPreferences prefs = getSharedPreferences("pref",MODE_PRIVATE);			
		Intent intent  = new Intent( MainActivity.this  , MainActivity.class);
		String preferito = prefs.getString("preferito","GPS");
		intent.putExtra("cittaextra", preferito);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Dot i gets view id i + 1000, and only dot 0 starts filled. Calling it again would add more
	 * dots with the same ids.
	 */
	private void setPageControl(int size)
	{
		LinearLayout pagecontrol = (LinearLayout) findViewById(R.id.pagecontrol);
		oldPosition=-1;
		for(int i =0; i<size;i++)
		{
			ImageView imgPoint = new ImageView(this.getApplicationContext());
			if (i==0)
			{
				imgPoint.setImageResource(R.drawable.fullpoint);
			}
			else{
				imgPoint.setImageResource(R.drawable.emptypoint);
			}
			imgPoint.setId(i+1000);
			pagecontrol.addView(imgPoint);
		}
	}
	
	/**
	 * Fills the seven small day boxes from lstSeven indexes 0 to 6. A list shorter than seven
	 * throws here, and onPostExecute's catch turns that into the error panel.
	 */
	private void set7Days()
	{
		ImageView imgday1 = (ImageView)findViewById(R.id.imgday1);
		ImageView imgday2 = (ImageView)findViewById(R.id.imgday2);
		ImageView imgday3 = (ImageView)findViewById(R.id.imgday3);
		ImageView imgday4 = (ImageView)findViewById(R.id.imgday4);
		ImageView imgday5 = (ImageView)findViewById(R.id.imgday5);
		ImageView imgday6 = (ImageView)findViewById(R.id.imgday6);
		ImageView imgday7 = (ImageView)findViewById(R.id.imgday7);		
		TextView txtDay1 = (TextView)findViewById(R.id.txtDay1);
		TextView txtDay2 = (TextView)findViewById(R.id.txtDay2);
		TextView txtDay3 = (TextView)findViewById(R.id.txtDay3);		
		TextView txtDay4 = (TextView)findViewById(R.id.txtDay4);
		TextView txtDay5 = (TextView)findViewById(R.id.txtDay5);		
		TextView txtDay6 = (TextView)findViewById(R.id.txtDay6);
		TextView txtDay7 = (TextView)findViewById(R.id.txtDay7);		
		TextView txttemp1 = (TextView)findViewById(R.id.txttemp1);
		TextView txttemp2 = (TextView)findViewById(R.id.txttemp2);
		TextView txttemp3 = (TextView)findViewById(R.id.txttemp3);
		TextView txttemp4 = (TextView)findViewById(R.id.txttemp4);
		TextView txttemp5 = (TextView)findViewById(R.id.txttemp5);
		TextView txttemp6 = (TextView)findViewById(R.id.txttemp6);
		TextView txttemp7 = (TextView)findViewById(R.id.txttemp7);
		
		setInfoinBox(lstSeven.get(0), imgday1, txtDay1, txttemp1);
		setInfoinBox(lstSeven.get(1), imgday2, txtDay2, txttemp2);
		setInfoinBox(lstSeven.get(2), imgday3, txtDay3, txttemp3);
		setInfoinBox(lstSeven.get(3), imgday4, txtDay4, txttemp4);
		setInfoinBox(lstSeven.get(4), imgday5, txtDay5, txttemp5);
		setInfoinBox(lstSeven.get(5), imgday6, txtDay6, txttemp6);
		setInfoinBox(lstSeven.get(6), imgday7, txtDay7, txttemp7);
	}

	/**
	 * Codes 0 and 3 carry a chosen place name under "NOME" and reload the forecast for it. Code 1
	 * carries a webcam, which is forwarded to the webcam screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode==0)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				citta = data.getStringExtra("NOME");
				new LocationTaskComplete().execute();

			}
		}
		else if (requestCode == 3 )
		{
			if(resultCode == Activity.RESULT_OK)
			{
				citta = data.getStringExtra("NOME");
				new LocationTaskComplete().execute();
			}
		}
		else if (requestCode == 1)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				// The webcam arrives as a Parcelable under "wc" and is passed on unchanged, with
				// an empty name.
				Webcam wc =(Webcam) data.getExtras().getParcelable("wc");
				Intent myIntent = new Intent( this , WebcamActivity.class);
				myIntent.putExtra("wc", wc);
				myIntent.putExtra("NOME", "");
				startActivity(myIntent);
			}
		}
	}
	/**
	 * Called from setInfoHeader, so each header refresh replaces the previous touch and click
	 * listeners on the sub-header.
	 */
	private void setSegnalazioneAnimation()
	{
		AlphaAnimation alphaDown = new AlphaAnimation(1.0f, 0.30f);
		AlphaAnimation alphaUp = new AlphaAnimation(0.30f, 1.0f);

		alphaDown.setDuration(200); 
		alphaUp.setDuration(200);

		// Fill-after keeps the view at 30% opacity after the press until the release animation
		// restores it.
		alphaDown.setFillAfter(true); 
		alphaUp.setFillAfter(true); 
		findViewById(R.id.imgSubHeader).setOnTouchListener(new OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        	v.startAnimation(alphaDown);                     
		        } else if(event.getAction() == MotionEvent.ACTION_UP) {
		        	v.startAnimation(alphaUp);
		        }
		        // Returning false leaves the event unconsumed, so the click listener below still
		        // fires after the fade.
		        return false; 
		    }
		});
		findViewById(R.id.imgSubHeader).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {

				// The list is opened for today's place id, lstSeven index 0, since the header only
				// shows on page 0.
				if (userInfo != null) {
					Intent intent = new Intent(getApplicationContext() , CustomListViewActivity.class);
					intent.putExtra("LIST_TYPE", CustomListViewActivity.kCUSTOMLISTSEGNALAZIONI);
					intent.putExtra("ID", lstSeven.get(0).id_localita);
					startActivity(intent);
				}
				else
				{
					Intent intent  = new Intent( MainActivity.this  , SegnalaActivity.class);
					startActivity( intent );
				}
			}
		});
	}
	/**
	 * Draws the header from userInfo on the main thread. Both changeSegnalazione and onPostExecute
	 * call it, and any failure, such as a missing field, is only logged.
	 */
	private void setInfoHeader()
	{
		try {
			ImageView imgUserIcona = (ImageView) findViewById(R.id.imgUserIcona);
			setSegnalazioneAnimation();
			if (userInfo!= null) {
				// The drawable name is the icon file name without its extension, for example
				// "sole.png" gives "sole". A name with no matching drawable gives id 0.
				int resourceId = getResources().getIdentifier(userInfo.icona.replace(".png", "").replace(".gif", ""), "drawable","it.zenladex");
				imgUserIcona.setImageResource(resourceId);
				txtOraSegnalazione.setText(userInfo.oraita);
				txtTempo.setText(userInfo.statocielo);
				// The user name may hold HTML, so it is rendered with Html.fromHtml after removing
				// CRLF pairs.
				txtUtente.setText( Html.fromHtml(userInfo.nomeutente.replace("\r\n", "")) ); 
			}
			else
			{
				txtOraSegnalazione.setText("");
				imgUserIcona.setImageBitmap(null);
				txtTempo.setText("SEGNALA TU IL TEMPO!");
				txtUtente.setText(" ");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	/**
	 * Fills one day box. The icon uses the "_small" variant, for example "nuvoloso.gif" gives
	 * "nuvoloso_small". The label is the first three letters of data_label in upper case, so it
	 * needs at least three characters.
	 */
	private void setInfoinBox(SevenDays day,ImageView imgTempo,TextView txtDay, TextView txtTemp)
	{
		int resourceId = getResources().getIdentifier(day.tempo_icona.replace(".png", "").replace(".gif", "") +"_small", "drawable","it.zenladex");
		
		imgTempo.setImageResource(resourceId);
		txtDay.setText ( day.data_label.substring(0, 3).toUpperCase() );
		txtDay.setTextSize(MeteoApplication.smallFontSize);
		txtTemp.setTextSize(MeteoApplication.smallFontSize);
		// Temperatures are float strings rounded to whole degrees: min "12.5" and max "20.4" show
		// as "13°/20°". Math.round rounds halves up, so "-0.5" shows as 0.
		txtTemp.setText( Math.round( Float.parseFloat (day.temp_min)) + "°/" + Math.round( Float.parseFloat (day.temp_max) )   +"°" ); 
	}
	/**
	 * Page 0 shows the report header and report button and hides the favourites button; any other
	 * page does the opposite.
	 */
	private void setDay(SevenDays day,int position)
	{
		if (position == 0){
			findViewById(R.id.imgSubHeader).setVisibility(View.VISIBLE);
			findViewById(R.id.imgSegnala).setVisibility(View.VISIBLE);
			findViewById(R.id.imgPreferiti).setVisibility(View.INVISIBLE);
		}
		else{
			findViewById(R.id.imgSegnala).setVisibility(View.INVISIBLE);
			findViewById(R.id.imgSubHeader).setVisibility(View.INVISIBLE);
			findViewById(R.id.imgPreferiti).setVisibility(View.VISIBLE);
		}
		setOmbra7(position);
		Date todayDate = new Date();
		txtLuogo.setText(day.nome);
		txtGiorno.setText(day.giorno);
		Calendar cal = Calendar.getInstance();
		cal.setTime(todayDate);
		// The weekday shown is today plus the page offset in the Italian locale, not a field of
		// the day record. For example, on a Monday page 2 shows "MERCOLEDÌ".
		cal.add(Calendar.DATE, position);
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE",Locale.ITALY);
		String dayOfTheWeek = sdf.format(cal.getTime());
		txtGiorno2.setText(dayOfTheWeek.toUpperCase());
		txtMese.setText(day.mese.toUpperCase());
	}
	
	/**
	 * Moves the selected dot and the box shadow to position. Dot 1000 is emptied first because
	 * setPageControl draws it filled while oldPosition is still -1.
	 */
	private void setOmbra7(int position)
	{
		((ImageView)findViewById(1000)).setImageResource(R.drawable.emptypoint);
		((ImageView)findViewById(position+1000)).setImageResource(R.drawable.fullpoint);
		// For example, going from 3 to 5 empties dot 1000, fills 1005 and then empties 1003.
		// Reselecting the same page leaves its dot filled.
		if(oldPosition!=position)
		{
			if (oldPosition >= 0) {
				((ImageView)findViewById(oldPosition+1000)).setImageResource(R.drawable.emptypoint);
			}
		}
		oldPosition = position;
		// All seven shadows are hidden first, so exactly one is visible afterwards for positions 0
		// to 6.
		findViewById(R.id.rlvday1Ombra).setVisibility(View.INVISIBLE);
		findViewById(R.id.rlvday2Ombra).setVisibility(View.INVISIBLE);
		findViewById(R.id.rlvday3Ombra).setVisibility(View.INVISIBLE);
		findViewById(R.id.rlvday4Ombra).setVisibility(View.INVISIBLE);
		findViewById(R.id.rlvday5Ombra).setVisibility(View.INVISIBLE);
		findViewById(R.id.rlvday6Ombra).setVisibility(View.INVISIBLE);
		findViewById(R.id.rlvday7Ombra).setVisibility(View.INVISIBLE);

		switch (position) {
		case 0:
			findViewById(R.id.rlvday1Ombra).setVisibility(View.VISIBLE);
			break;
		case 1:
			findViewById(R.id.rlvday2Ombra).setVisibility(View.VISIBLE);
			break;
		case 2:
			findViewById(R.id.rlvday3Ombra).setVisibility(View.VISIBLE);
			break;
		case 3:
			findViewById(R.id.rlvday4Ombra).setVisibility(View.VISIBLE);
			break;
		case 4:
			findViewById(R.id.rlvday5Ombra).setVisibility(View.VISIBLE);
			break;
		case 5:
			findViewById(R.id.rlvday6Ombra).setVisibility(View.VISIBLE);
			break;
		case 6:
			findViewById(R.id.rlvday7Ombra).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs on the Timer's own thread, not the main thread.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() 
		{
			changeSegnalazione();
		}
	}
	/**
	 * Flips the header between the prompt (userInfo null) and the stored report. The view update
	 * is posted to the main thread because views may only be touched there.
	 */
	public void changeSegnalazione()
	{
		if (segnala == true)
		{
			userInfo = null;
		}
		else
		{
			userInfo = segnalazione;
		}
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
				setInfoHeader();
		    }
		});
		
		segnala = !segnala;
	}
	
	/**
	 * Opens the 15-day screen for citta, which after a load holds the resolved place name and not
	 * "GPS".
	 */
	public void go15Clicked(View v)
	{
		Intent myIntent = new Intent( this , Giorni15Activity.class);
		myIntent.putExtra("NOME", citta);
		startActivity(myIntent);
	}
	/**
	 * Resolves the place and downloads its data in doInBackground, then updates the screen in
	 * onPostExecute on the main thread. Each run replaces lstSeven and may change citta, userInfo
	 * and segnalazione.
	 */
	private class LocationTaskComplete extends AsyncTask<Integer, Integer, Integer> {
		public LocationTaskComplete() {
			super();	
		}

		@Override
		protected Integer doInBackground(Integer... params)
		{
			// "GPS" is replaced by a place name from reverse lookup. Later runs then use that name
			// directly, because citta keeps the result.
			if(citta.equals("GPS"))
			{
				if (mCurrentLocation!=null) {

					try
					{
						citta = Util.parseFromLocation(getApplicationContext(),mCurrentLocation);
					} catch (Exception ex) {

						new LocalizationTracker(MainActivity.this
								, Util.METEO+ ": LOCATION PRESENTE MA ERRORE PARSING"
								, mCurrentLocation.getLatitude()+ "," +mCurrentLocation.getLongitude()).execute();
						// Sentinel that makes the request below use raw coordinates; it is only
						// set when mCurrentLocation is non-null.
						citta ="OVER_QUERY_LIMIT";
						ex.printStackTrace();
					}
				}
				else
				{		
					new LocalizationTracker(MainActivity.this
						, Util.METEO
						, "Nessuna localizzazione trovata").execute();
					// With no fix at all, the forecast falls back to this fixed city and the
					// failure is logged through the tracker.
					citta ="Roma";//setta un default se la localizzazione è impossibile
				}
			}
			if (citta==null || citta.length()<=0) 
			{

			}
			else
			{
				WebService ws = new WebService("http://weather-service.example/mobile/");
				lstSeven = new ArrayList<SevenDays>();
				try 
				{
					String response;
					
					if(citta.equals("OVER_QUERY_LIMIT")) {
						String latitudine = mCurrentLocation.getLatitude()+ "";
						String longitudine = mCurrentLocation.getLongitude()+ "";
						response = ws.webInvoke("getNext7Day/notfound/"+latitudine+","+longitudine);
					}
					else{
						// Spaces are encoded for the URL path, for example "San Remo" becomes
						// "getNext7Day/San%20Remo"; no other characters are escaped.
						response = ws.webInvoke("getNext7Day/"+citta.replace(" ", "%20"));
					}

					JSONArray jArray = new JSONArray(response);
					for(int i =0; i< jArray.length();i++)
					{
						JSONObject obj = (JSONObject) jArray.get(i);
						// Each JSON object becomes one SevenDays in server order. Any parse error
						// jumps to the outer catch, leaving the days added so far.
						lstSeven.add( new SevenDays(obj));
					}
					// Reports are looked up by the first day's place id, which the service
					// returns. An empty day list throws here and is caught below.
					response = ws.webInvoke("getListSegnalazioniByParam/c/"+lstSeven.get(0).id_localita);
					try
					{
						JSONArray jArray1 = new JSONArray(response);
						if (jArray1.length() > 0) {
							// Only the first report is used; it becomes both the header now and
							// the one the timer restores.
							userInfo = new Segnalazione( (JSONObject) jArray1.get(0));
							segnalazione = userInfo;
						}
						else
						{
							userInfo = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				// A null or empty list means the fetch failed, so the error panel replaces the
				// forecast.
				if (lstSeven == null || lstSeven.size()<=0) {
					ErrorPanel panel = new ErrorPanel( (ViewGroup) findViewById(R.id.rlMain) ,MainActivity.this );
					panel.show();
				}
				else
				{
					
					SevenDays today = lstSeven.get(0);
				
					
					// Order matters: the boxes and page 0 are drawn before the pager pages exist,
					// so day 0 is shown even before any swipe.
					set7Days();
					setDay(today, 0);
					setInfoHeader();
					setFragments();
					findViewById(R.id.pagecontrol).setVisibility(View.VISIBLE);
					SevenDays day = lstSeven.get(0);				
					nome_localita = day.nome;
					// Stored as "province / region" to form the favourites key in onCreate.
					nome_regione = day.nome_provincia + " / " + day.nome_regione;
					// Every successful load schedules its own timer that ticks every 5000 ms,
					// starting 5000 ms after the load, until onDestroy cancels it.
					schedule = new Timer();
					schedule.scheduleAtFixedRate(new MyTimerTask(), 5000,5000);
				}
			} 
			catch(Exception e)
			{
				ErrorPanel panel = new ErrorPanel ( (ViewGroup) findViewById(R.id.rlMain), MainActivity.this );
				panel.show();
			}
			
			// The dialog is dismissed whether the load succeeded or not.
			if (dialog!=null) 
			{
				if (dialog.isShowing()) {
					dialog.dismiss(); 
				}
			}
		}
	}

        /**
         * Builds one TracciaFragment per day for indexes 0 to 6, with isFirst true only for page
         * 0. Each call appends seven more entries to the shared list before notifying the adapter.
         */
        public void setFragments(){
                Fragment newFragment = Fragment.instantiate(
                                this, TracciaFragment.class.getName());
                Bundle args = new Bundle();
                args.putSerializable("SevenDays", lstSeven.get(0));
                args.putBoolean("isFirst", true);
                args.putInt("position", 0);
                newFragment.setArguments(args);
                fragments.add(newFragment);
                
                newFragment = Fragment.instantiate(
                                this, TracciaFragment.class.getName());
                Bundle args1 = new Bundle();
                args1.putSerializable("SevenDays", lstSeven.get(1));
                args1.putBoolean("isFirst", false);
                args1.putInt("position", 1);
                newFragment.setArguments(args1);
                fragments.add(newFragment);
                
                newFragment = Fragment.instantiate(
                                this, TracciaFragment.class.getName());
                Bundle args2 = new Bundle();
                args2.putSerializable("SevenDays", lstSeven.get(2));
                args2.putBoolean("isFirst", false);
                args2.putInt("position", 2);
                newFragment.setArguments(args2);
                fragments.add(newFragment);
                
                newFragment = Fragment.instantiate(
                                this, TracciaFragment.class.getName());
                Bundle args3 = new Bundle();
                args3.putSerializable("SevenDays", lstSeven.get(3));
                args3.putBoolean("isFirst", false);
                args3.putInt("position", 3);
                newFragment.setArguments(args3);
                fragments.add(newFragment);
                
                newFragment = Fragment.instantiate(
                                this, TracciaFragment.class.getName());
                Bundle args4 = new Bundle();
                args4.putSerializable("SevenDays", lstSeven.get(4));
                args4.putBoolean("isFirst", false);
                args4.putInt("position", 4);
                newFragment.setArguments(args4);
                fragments.add(newFragment);
                
                newFragment = Fragment.instantiate(
                                this, TracciaFragment.class.getName());
                Bundle args5 = new Bundle();
                args5.putSerializable("SevenDays", lstSeven.get(5));
                args5.putBoolean("isFirst", false);
                args5.putInt("position", 5);
                newFragment.setArguments(args5);
                fragments.add(newFragment);
                
                newFragment = Fragment.instantiate(
                                this, TracciaFragment.class.getName());
                Bundle args6 = new Bundle();
                args6.putSerializable("SevenDays", lstSeven.get(6));
                args6.putBoolean("isFirst", false);
                args6.putInt("position", 6);
                newFragment.setArguments(args6);
                fragments.add(newFragment);
                mPagerAdapter.notifyDataSetChanged();
        }

	/**
	 * Shows a modal message with one OK button; setCancelable(false) means back or an outside tap
	 * cannot dismiss it.
	 */
	public void setDialog(String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);		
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
	@Override
	public void onLocationChanged(Location location) {
		{
			// The latest fix is always stored, but only the first one starts a load, and only if
			// onConnected or onConnectionFailed has not already started one.
			mCurrentLocation = location;
			Log.i("onLocationChanged",  "NUOVA LOCALIZZAZIONE RICEVUTA");
			if (mIsFirstLocation) {
				Log.i("onLocationChanged", "NUOVA LOCALIZZAZIONE ESEGUITA!");
				mIsFirstLocation = false;
				new LocationTaskComplete().execute();
			}
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Without a location the task still loads, falling back to its default city.
		mIsFirstLocation = false;
		new LocationTaskComplete().execute();
	}

	@Override
	public void onConnected(Bundle bundle) {
		// Reads the last known location, which may be null; the task then falls back to its
		// default city. It then starts the load and asks for ongoing updates with the balanced
		// request from onCreate.
		if (mGoogleApiClient.isConnected()) {
			mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			mIsFirstLocation = false;
			new LocationTaskComplete().execute();
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

		}

	}

	@Override
	public void onConnectionSuspended(int i) {

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Crash-report sessions open in onResume and close in onPause, matching the visible part
		// of the lifecycle.
		BugSenseHandler.startSession(this);

	}

	@Override 
	public void onPause() 
	{
		super.onPause();
		BugSenseHandler.closeSession(this);
	}
	
	@Override
	protected void onDestroy() {		
		// Cancelling the timer stops the background ticks that would otherwise keep posting header
		// updates to this finished screen.
		super.onDestroy();
		adView.destroy();
		if (schedule != null)
			schedule.cancel();
		// Detaches drawables and child views so the view tree can be released, then asks for a
		// garbage collection.
		View rootView = findViewById(R.id.root_view);
		if ( rootView!=null) {
			unbindDrawables(rootView);
			System.gc();
		}
	}
	/**
	 * Depth-first: children are handled before their parent's list is cleared. AdapterView is
	 * skipped because its removeAllViews throws UnsupportedOperationException.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i <  ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables( ((ViewGroup) view).getChildAt(i));
			}
			if (!(view instanceof AdapterView)) {
				((ViewGroup) view).removeAllViews();
			}
		}
	}
}
