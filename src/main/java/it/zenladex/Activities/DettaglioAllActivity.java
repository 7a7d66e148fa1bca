/*
 * Shows the detailed forecast for one time slot of one place, and builds the whole screen from the
 * string extras of the launching Intent. onCreate first sends analytics and Nielsen/Webtrekk
 * tracking, may show an interstitial and loads a banner. It then colours the five measure panels
 * and sets each text along with a font size taken from MeteoApplication's shared size fields. The
 * place, region, time label and forecast label/icon are kept in fields because the favourites
 * listener and onCondividiTapped read them after onCreate returns. The lifecycle callbacks pair
 * Webtrekk start/stop and BugSense session start/close, and onDestroy releases the banner.
 */
package it.zenladex.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.webtrekk.android.tracking.Webtrekk;

import it.zenladex.ImageButtonAlpha;
import it.zenladex.MeteoApplication;
import it.zenladex.Model.Webcam;
import it.zenladex.Nielsen;
import it.zenladex.R;
import it.zenladex.Util;

import java.util.Date;

public class DettaglioAllActivity extends BaseActivity {
	
	/**
	 * Place and region together form the favourite entry "localita#regione" and also feed the
	 * share message.
	 */
	private String localita_nome;
	private String nome_regione;
	private String ora_testo_ita;
	/**
	 * The forecast label and icon file name are shown here and also passed on to FBShareActivity
	 * when sharing.
	 */
	private String tempo_previsto_label;
	private String tempo_previsto_icona;
	
	Tracker t;
	
    /**
     * Kept as a field so onDestroy can destroy the banner that onCreate loaded.
     */
    AdView adView;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Google - analytics [inizio]
	    t = ((MeteoApplication) getApplication()).getTracker(MeteoApplication.TrackerName.APP_TRACKER);
	    // The screen name has to be set before send so that the view hit below is recorded under
	    // it.
	    t.setScreenName("android.forecast.example/dettaglio");	    	    
	    // Send a screen view.	    
	    t.send(new HitBuilders.AppViewBuilder().build());
	    // Google - analytics [fine]
		setContentView(R.layout.oredettaglioallcopy);
		// The session opened here is restarted in onResume and closed in onPause.
		BugSenseHandler.initAndStartSession(DettaglioAllActivity.this, "YOUR_BUGSENSE_API_KEY");
		// Google - Ads [inizio]
		Date now = new Date();
		long ms_now = now.getTime();
		// Interstitials are throttled across the app through MeteoApplication.pastTime: one shows
		// only when more than controlTime ms have passed since the last one. For example, with
		// controlTime 60000 and pastTime 90000 ms ago, 90000 > 60000, so pastTime resets to now
		// and an ad shows; a detail screen opened 10 s later shows none.
		if ((ms_now - MeteoApplication.pastTime) > MeteoApplication.controlTime) {			
			MeteoApplication.pastTime = new Date().getTime();
			MeteoApplication.showAdInterstitial();
		}
		// Google - Ads [fine]
		// nielsen
		Nielsen.trackWebtrekk(getResources().getString(R.string.nielsen_dettaglio));
		// Webtrekk and the Nielsen task both use the same detail-page string resource; the task is
		// given the application context rather than this activity.
		new Nielsen.NielsenTask(getResources().getString(R.string.nielsen_dettaglio), getApplicationContext()).execute();
		// nielsen
		//Load the adView.
		adView = (AdView)this.findViewById(R.id.adView);
		//Request a banner ad.
		AdRequest adRequest = new AdRequest.Builder().build();
		//Load it into the banner ad view.
		adView.loadAd(adRequest);		
		// Every value on this screen comes from caller-supplied string extras; this activity
		// fetches no data itself.
		Intent myIntent = getIntent();
		final String precipitazioni_color = myIntent.getStringExtra("precipitazioni_color");
		final String umidita_color = myIntent.getStringExtra("umidita_color");
		final String vento_color = myIntent.getStringExtra("vento_color");
		final String visibile_color = myIntent.getStringExtra("visibile_color");
		final String temp_percepita_color = myIntent.getStringExtra("temp_percepita_color");
		RelativeLayout rlTemp = ((RelativeLayout) findViewById(R.id.rlTemp));
		RelativeLayout rlUmidita = ((RelativeLayout) findViewById(R.id.rlUmidita));
		RelativeLayout rlPrec = ((RelativeLayout) findViewById(R.id.rlPrec));
		RelativeLayout rlVento = ((RelativeLayout) findViewById(R.id.rlVento));
		RelativeLayout rlVisib = ((RelativeLayout) findViewById(R.id.rlVisib));
		// Each panel background is a drawable that Util.setShapeDrawable builds from the colour
		// string passed for that measure.
		rlTemp.setBackgroundDrawable(Util.setShapeDrawable(temp_percepita_color));
		rlUmidita.setBackgroundDrawable(Util.setShapeDrawable(umidita_color));
		rlPrec.setBackgroundDrawable(Util.setShapeDrawable(precipitazioni_color));
		rlVento.setBackgroundDrawable(Util.setShapeDrawable(vento_color));
		rlVisib.setBackgroundDrawable(Util.setShapeDrawable(visibile_color));
	    
		ora_testo_ita = myIntent.getStringExtra("ora");
		final String mese = myIntent.getStringExtra("mese");
			
		tempo_previsto_icona = myIntent.getStringExtra("tempo_previsto_icona");
		tempo_previsto_label = myIntent.getStringExtra("tempo_previsto_label");
		final String temp = myIntent.getStringExtra("temp");
		final String temp_percepita = myIntent.getStringExtra("temp_percepita");
		final String position = myIntent.getStringExtra("position");
		localita_nome = myIntent.getStringExtra("localita_nome");
		nome_regione = myIntent.getStringExtra("nome_regione");
		final String giorno = myIntent.getStringExtra("giorno");
        
		final String giornostring = myIntent.getStringExtra("giornostring");
		String pressione = myIntent.getStringExtra("pressione");
		// The " mb" unit is added only when the extra is non-empty and not the literal text
		// "null"; otherwise the layout's own text stays. The size is applied in either case.
		if (pressione.equals("null") == false && pressione.length() > 0) ((TextView) findViewById(R.id.txtPressione)).setText(pressione + " mb");
		((TextView) findViewById(R.id.txtPressione)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.bigFontSize);
		
		// Snow level is first shown exactly as given; further down it is replaced by the value
		// plus " m" once it is known to be a real value.
		final String quota_neve = myIntent.getStringExtra("quota_neve");
		((TextView) findViewById(R.id.txtZero)).setText(quota_neve);
		((TextView) findViewById(R.id.txtZero)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.bigFontSize);
		
		final String visibilita_label = myIntent.getStringExtra("visibilita_label");
		((TextView) findViewById(R.id.txtVisibDesc)).setText(visibilita_label);
		((TextView) findViewById(R.id.txtVisibDesc)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
		
		final String visibilita_valore = myIntent.getStringExtra("visibilita_valore");
		((TextView) findViewById(R.id.txtVisibilita)).setText(Html.fromHtml(visibilita_valore));
		((TextView) findViewById(R.id.txtVisibilita)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.bigFontSize);
		
		final String umidita_label = myIntent.getStringExtra("umidita_label");
		((TextView) findViewById(R.id.txtUmiditaDesc)).setText(umidita_label);
		((TextView) findViewById(R.id.txtUmiditaDesc)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
		
		final String umidita_valore = myIntent.getStringExtra("umidita_valore");
		// Same rule as pressure: "%" is appended only for a non-empty value that is not "null".
		if (umidita_valore.length() > 0 && umidita_valore.equals("null") == false) ((TextView) findViewById(R.id.txtUmidita)).setText(umidita_valore + " %");
		((TextView) findViewById(R.id.txtUmidita)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.bigFontSize);
		
		final String precipitazioni_probabilita = myIntent.getStringExtra("precipitazioni_probabilita");
		((TextView) findViewById(R.id.txtPrecDesc)).setText(precipitazioni_probabilita);
		((TextView) findViewById(R.id.txtPrecDesc)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
		
		final String prec_misura = myIntent.getStringExtra("prec_misura");
		((TextView) findViewById(R.id.txtPrec)).setText(prec_misura);	
		((TextView) findViewById(R.id.txtPrec)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.bigFontSize);
		
		final String vento_desc = myIntent.getStringExtra("vento_desc");
		final String vento_intensita = myIntent.getStringExtra("vento_intensita");
		final String vento_direzione = myIntent.getStringExtra("vento_direzione");
		final String vento_max = myIntent.getStringExtra("vento_max");
		((TextView) findViewById(R.id.txtVentoDirez)).setText(vento_direzione + " " + vento_intensita);
		((TextView) findViewById(R.id.txtVentoDirez)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
		((TextView) findViewById(R.id.txtVentoMax)).setText("max " + vento_max);
		((TextView) findViewById(R.id.txtVentoMax)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
		((TextView) findViewById(R.id.txtVentoDesc)).setText(vento_desc);
		((TextView) findViewById(R.id.txtVentoDesc)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
		((TextView) findViewById(R.id.txtVentoFix)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
		((TextView) findViewById(R.id.txtPrecipitazioniFix)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
		((TextView) findViewById(R.id.txtNeveFix)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
		((TextView) findViewById(R.id.txtUmiditaFix)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
		((TextView) findViewById(R.id.txtPressioneFix)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
		((TextView) findViewById(R.id.txtVisibilitaFix)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
		
		// For example, "1500" becomes "1500 m", while "null" or empty keeps the raw text set
		// earlier.
		if (quota_neve.equals("null") == false && quota_neve.length() > 0) ((TextView) findViewById(R.id.txtZero)).setText(quota_neve + " m");
		
		
		TextView txtLuogo = (TextView) findViewById(R.id.txtLuogo);
		TextView txtGiorno = (TextView) findViewById(R.id.txtGiorno);
		TextView txtOra = (TextView) findViewById(R.id.txtOra);
		TextView txtDay = (TextView) findViewById(R.id.txtDay);
		TextView txtTemp = (TextView) findViewById(R.id.txtTemp);
		TextView txtTempDesc = (TextView) findViewById(R.id.txtTempDesc);
		ImageView imgDay = (ImageView) findViewById(R.id.imgday);	
		
		((TextView) findViewById(R.id.txtMese)).setText(mese.toUpperCase());
		
		TextView txtGiorno2 = (TextView) findViewById(R.id.txtGiorno2);
		
		txtLuogo.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
		
		txtGiorno.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.bigFontSize);
		txtOra.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.bigFontSize);
		txtDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
		txtTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.bigFontSize);			
		txtTempDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);			

		txtGiorno2.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
		((TextView) findViewById(R.id.txtMese)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
		
		txtLuogo.setText(localita_nome);	
		txtGiorno.setText(giorno);		
		txtOra.setText(ora_testo_ita);
		txtDay.setText(tempo_previsto_label);		
		// A degree sign is appended, so "18" shows as "18°".
		txtTemp.setText(temp + "°");
		txtTempDesc.setText(temp_percepita);
		
		// the icon file name maps to a drawable of the same name
		int id = getResources().getIdentifier(tempo_previsto_icona.replace(".png","").replace(".gif",""), "drawable", "it.zenladex");     
		// Given "sole.png", the lookup name is "sole"; when no drawable has that name the id is 0.
		imgDay.setImageResource(id);
		txtGiorno2.setText(giornostring);	
		// The report button appears only for the item at position "0"; INVISIBLE rather than GONE
		// keeps its space in the layout.
		if (position.equals("0")) {
			findViewById(R.id.imgSegnala).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.imgSegnala).setVisibility(View.INVISIBLE);
		}
		ImageButtonAlpha imgSegnala = ((ImageButtonAlpha) findViewById(R.id.imgSegnala));
		// Opens the report screen with no extras.
		imgSegnala.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(DettaglioAllActivity.this, SegnalaActivity.class);
					DettaglioAllActivity.this.startActivity(intent);  
			}});	
		findViewById(R.id.imgPreferiti).setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
					try {
						// favourites are stored as "localita#regione_" entries in a single string
						SharedPreferences prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
						// A missing key yields an empty string, so the first favourite saved
						// produces "A#B_".
						String preferiti = prefs.getString("preferiti", "");
						// Favourites are one string of "localita#regione_" entries, for example
						// "A#B_C#D_". The contains check, from the "_" before the pair to the one
						// after it, keeps the same pair from being stored twice.
						if (("_" + preferiti).contains("_" + localita_nome + "#" + nome_regione + "_") == false) {
							SharedPreferences.Editor edit = prefs.edit();
							edit.putString("preferiti", preferiti + localita_nome + "#" + nome_regione + "_");
							// apply writes in the background, and the confirmation dialog does not
							// wait for the write.
							edit.apply();
							setDialog("Città aggiunta ai preferiti.");
						} else {
							setDialog("Città già presente tra i preferiti.");
						} 					
					} catch (Exception ex) {
						// Any exception while reading or writing preferences ends in an error
						// dialog, with the stack trace printed.
						setDialog("Errore. Segnalare al supporto tecnico.");
						ex.printStackTrace();
					}					
			}});	
	}

	/**
	 * Request codes 0 and 3 both open MainActivity with the returned "NOME" passed as
	 * "cittaextra". Code 1 unpacks a Webcam parcel and opens WebcamActivity with it. A result that
	 * is not RESULT_OK, or any other code, does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 0){
			if(resultCode == RESULT_OK){
				Intent myIntent = new Intent(DettaglioAllActivity.this, MainActivity.class);	
				myIntent.putExtra("cittaextra", data.getStringExtra("NOME"));
			    startActivity(myIntent);
				}
		} else {
			if (requestCode == 3) {
				if(resultCode == RESULT_OK){
					Intent myIntent = new Intent(DettaglioAllActivity.this, MainActivity.class);	
					myIntent.putExtra("cittaextra", data.getStringExtra("NOME"));
				    startActivity(myIntent);
					}
			} else {
				if (requestCode == 1) {
					if(resultCode == RESULT_OK){ 						
						Webcam wc = (Webcam)data.getExtras().getParcelable("wc");
						Intent myIntent = new Intent(DettaglioAllActivity.this, WebcamActivity.class);
						myIntent.putExtra("wc", wc);
						startActivity(myIntent);
					}
				}
			}
		}
	}// onActivityResult
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Webtrekk tracking brackets the visible period; on stop it is told before super.onStop
	    // runs.
	    Webtrekk.activityStart( this );
	}
	
	@Override
	public void onStop() {
	    Webtrekk.activityStop(this);
	    super.onStop();
	}

	@Override
	protected void onDestroy() {			    
	    super.onDestroy();
	    // The banner is destroyed after the activity's own teardown.
	    adView.destroy();
	}
	
	/**
	 * Shares through FBShareActivity. The message reads, for example, "Previsione X: Sereno.
	 * Fascia oraria: 12-15", and the icon file name is passed so that screen can build the image
	 * link.
	 */
	public void onCondividiTapped(View v) {
		Intent fbShareIntent = new Intent(this, FBShareActivity.class);
		fbShareIntent.putExtra(FBShareActivity.FIELD_MESSAGE, "Previsione " + localita_nome + ": " + tempo_previsto_label + ". Fascia oraria: " + ora_testo_ita);
		fbShareIntent.putExtra(FBShareActivity.FIELD_TEMPO, tempo_previsto_icona);
		startActivity(fbShareIntent);
	}
	
	public void backClicked(View v) {		
		// Closes this screen and returns to the one that opened it.
		finish();
	}
	
	// funzioni sul alert
	public void setDialog(String message) {
		// Shows a modal message that only the OK button closes; because cancelable is false, the
		// back key does not dismiss it.
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(DettaglioAllActivity.this);
	    builder.
	    	setMessage(message).
	    	setCancelable(false).
	    	setPositiveButton("OK", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.dismiss();
	           }
	    	});
	    builder.create();
	    builder.show();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Paired with closeSession in onPause, so crash reporting follows the foreground period.
		BugSenseHandler.startSession(DettaglioAllActivity.this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		BugSenseHandler.closeSession(DettaglioAllActivity.this);
	}
	
}
