/*
 * Shows the hourly forecast for one location and one day. onCreate reads the day, location id, day
 * offset and province/region from the launching Intent, shows a progress dialog and starts
 * DettaglioTask. The task fetches that day's rows from the web service on a background thread and
 * parses them into DettaglioDay objects; onPostExecute then fills the header and the hour list.
 * lstDettagli and nome_localita are written by the task and read by the click handlers. Tapping a
 * row forwards that row's fields to DettaglioAllActivity, and the favourites button works only
 * after nome_localita has been set by a successful load.
 */
package it.zenladex.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.webtrekk.android.tracking.Webtrekk;

import it.zenladex.Adapters.ListAdapter;
import it.zenladex.ImageButtonAlpha;
import it.zenladex.MeteoApplication;
import it.zenladex.Model.DettaglioDay;
import it.zenladex.Model.Webcam;
import it.zenladex.R;
import it.zenladex.WebService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DettaglioActivity extends BaseActivity {

	/**
	 * Day value from the "data" extra, used unchanged as the last segment of the request path.
	 */
	private String data;
	private String id_localita;
	/**
	 * Null after a failed load, otherwise the parsed rows in server order; the list's item
	 * positions index straight into it.
	 */
	private ArrayList<DettaglioDay> lstDettagli;
	private ProgressDialog dialog;
	private String nome_localita;
	/**
	 * Day offset from today as a string from the "position" extra: "0" shows the report button,
	 * and onPostExecute parses it to compute the weekday shown in the header.
	 */
	private String position;
	/**
	 * Built as "province / region"; a missing extra appears as the text "null", because string
	 * concatenation turns null into "null".
	 */
	private String nome_regione;
	AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.oredettaglio);
		
		// MeteoApplication.pastTime starts at 0, so the first detail screen after launch always
		// passes this check, and controlTime of 300000 ms keeps later attempts at least 5 minutes
		// apart. The timestamp is reset even when no interstitial is loaded, so nothing is shown
		// until the next interval has passed.
		if (new Date().getTime()-MeteoApplication.pastTime>MeteoApplication.controlTime)
		{
			MeteoApplication.pastTime=new Date().getTime();
			MeteoApplication.showAdInterstitial();
		}
		
		BugSenseHandler.initAndStartSession(DettaglioActivity.this, "YOUR_BUGSENSE_API_KEY");		

				
		
		// The banner loaded here is released in onDestroy.
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
		
	  
		// The four column headings use smallFontSize, which MeteoApplication derives from the
		// screen height, so the text scales with the device.
		TextView textOra=(TextView) findViewById(R.id.textOra);
		textOra.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.smallFontSize);
		TextView textPrec=(TextView) findViewById(R.id.textPrecipitazioni);
		textPrec.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.smallFontSize);
		TextView textTemp=(TextView) findViewById(R.id.textTemp);
		textTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.smallFontSize);
		TextView textMeteo=(TextView) findViewById(R.id.textTempo);
		textMeteo.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.smallFontSize);
		
		ImageButtonAlpha imgSegnala = (ImageButtonAlpha) findViewById(R.id.imgSegnala);
        imgSegnala.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	Intent intent = new Intent(DettaglioActivity.this,SegnalaActivity.class);
            	startActivity(intent);	
            	
            }
        });
		
		
		Intent myIntent=getIntent();
		// ottengo i parametri passati nell'intent
		data=myIntent.getStringExtra("data");
		id_localita=myIntent.getStringExtra("id_localita");
		position=myIntent.getStringExtra("position");
		// Example: extras "RM" and "Lazio" give "RM / Lazio". This is the same text stored in
		// favourites and passed on to DettaglioAllActivity.
		nome_regione=myIntent.getStringExtra("nome_provincia")+" / "+myIntent.getStringExtra("nome_regione");
		
		dialog = new ProgressDialog(this);
		dialog.setMessage("Loading...");
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		// The "position" extra must be present, because a null here throws before the task is
		// started. The report button is offered only for offset "0", the current day.
		if (position.equals("0"))
		{
			View b=findViewById( R.id.imgSegnala );
			b.setVisibility(View.VISIBLE );
		}else {
			View b=findViewById( R.id.imgSegnala );
			b.setVisibility(View.INVISIBLE );
		}
		
		// Bottone di aggiunta ai preferiti
		View btnPreferiti=findViewById( R.id.imgPreferiti );
		// Favourites are one string of entries, each "name#region_" appended in turn, for example
		// "Roma#RM / Lazio_". The contains check, from the "_" before an entry to the one after
		// it, keeps a city from being added twice. nome_localita is only set once DettaglioTask
		// has loaded data; before that the tap does nothing.
		btnPreferiti.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				try {
					SharedPreferences myPrefs = 
							getSharedPreferences("pref", MODE_PRIVATE);
					String preferiti=myPrefs.getString("preferiti","");
					if (nome_localita==null)
						return;
					if (!("_"+preferiti).contains("_"+nome_localita+"#"+nome_regione+"_"))
					{
						SharedPreferences.Editor e = myPrefs.edit();
						e.putString("preferiti", preferiti+nome_localita+"#"+nome_regione+"_");
						e.apply();
						
						setDialog("Città aggiunta ai preferiti.");
					}else
					{
						setDialog("Città già presente tra i preferiti.");
					}
				}catch(Exception ex)
				{
					setDialog("Errore. Segnalare al supporto tecnico.");
					ex.printStackTrace();
				}
			
			}
		});
		
		// The progress dialog shown above is dismissed only in onPostExecute, on success or failure.
		new DettaglioTask().execute();
		
		ListView lstOre = (ListView) findViewById( R.id.lstOre );
		
		// Rows exist only after onPostExecute has set the adapter, so myItem always indexes a
		// loaded lstDettagli.
		lstOre.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> myAdapter, View view, int myItem, long mylng) {
                    
                    // The weekday text is read back from the header that onPostExecute filled, not
                    // recomputed from the row.
                    TextView txtGiorno2 = (TextView) findViewById(R.id.txtGiorno2);
                    
                    Intent myIntent=new Intent(DettaglioActivity.this,DettaglioAllActivity.class);
                    
                    DettaglioDay currentDay=lstDettagli.get(myItem);
                    
                    myIntent.putExtra("nome_regione", nome_regione);
                    myIntent.putExtra("localita_nome",currentDay.localita_nome);
                    myIntent.putExtra("mese", currentDay.mese);
                    myIntent.putExtra("giorno", currentDay.giorno);
                    myIntent.putExtra("giornostring", txtGiorno2.getText().toString());
                    myIntent.putExtra("ora",currentDay.ora_testo_ita);
                    myIntent.putExtra("temp_percepita",currentDay.temp_percepita);
                    myIntent.putExtra("tempo_previsto_icona",currentDay.tempo_previsto_icona);
                    myIntent.putExtra("tempo_previsto_label",currentDay.tempo_previsto_label);
                    myIntent.putExtra("temp",currentDay.temp);
                    myIntent.putExtra("pressione",currentDay.pressione);
                    // The "quota_neve" key carries the row's zero_termico value.
                    myIntent.putExtra("quota_neve",currentDay.zero_termico);
                    myIntent.putExtra("visibilita_label",currentDay.visibilita_label);
                    myIntent.putExtra("visibilita_valore",currentDay.visibilita_valore);
                    myIntent.putExtra("umidita_label",currentDay.umidita_label);
                    myIntent.putExtra("umidita_valore",currentDay.umidita_valore);
                    myIntent.putExtra("prec_misura",currentDay.prec_misura);
                    myIntent.putExtra("precipitazioni_label",currentDay.precipitazioni_label);
                    myIntent.putExtra("precipitazioni_probabilita",currentDay.precipitazioni_probabilita);
                    myIntent.putExtra("vento_desc",currentDay.vento_desc);
                    myIntent.putExtra("vento_direzione",currentDay.vento_direzione);
                    myIntent.putExtra("vento_intensita",currentDay.vento_intensita);
                    myIntent.putExtra("vento_max",currentDay.vento_max);
                    // Here "position" is the tapped row index, not the day offset this activity
                    // received.
                    myIntent.putExtra("position",myItem+"");	
                    
                    myIntent.putExtra("precipitazioni_color", currentDay.precipitazioni_color);
                    myIntent.putExtra("umidita_color", currentDay.umidita_color);
                    myIntent.putExtra("vento_color", currentDay.vento_color);
                    myIntent.putExtra("visibile_color", currentDay.visibile_color);
                    myIntent.putExtra("temp_percepita_color", currentDay.temp_percepita_color);
                    
                    
                    startActivity(myIntent);
                    
                }
            
        });

		
	}
    
    private class DettaglioTask extends
    	AsyncTask<Integer, Integer, Integer> {

    	protected Integer doInBackground(Integer... arg0) {
    		// Example: id_localita "123" gives "getDetailsByDay/123/" followed by the data value.
    		String ListaName="getDetailsByDay/"+id_localita+"/"+data;
    		WebService ws = new WebService("http://weather.example/mobile/");
    		String response=ws.webInvoke(ListaName);   		
   		
    		// The list is recreated on each run. If the request or parsing fails, it is null and
    		// onPostExecute shows the error.
    		lstDettagli = new ArrayList<DettaglioDay>();
    		try {
    			JSONObject jobj=new JSONObject(response);
    			// The reply must hold an array under the location id itself. A missing key or a
    			// non-JSON response throws, and the catch below turns the list into null.
    			JSONArray jArray = jobj.getJSONArray(id_localita);    
    			
    			for (int i=0; i < jArray.length(); i++) {
    				JSONObject obj = (JSONObject)jArray.get(i);
    		
    				lstDettagli.add(new DettaglioDay(obj));
    			}    				 	
    		} catch (Exception ex) {
    			lstDettagli = null;
    			ex.printStackTrace();
    		}
    		
    		// The result is ignored; onPostExecute works from lstDettagli.
    		return null;
    	}
    	 /**
    	  * Runs on the UI thread. An empty list leaves the header as it was but still sets the
    	  * adapter and dismisses the dialog. A failed load or an exception dismisses the progress
    	  * dialog and shows an error alert.
    	  */
    	 protected void onPostExecute(Integer result) {
    		 
    		 try{
    			 if (lstDettagli!=null && lstDettagli.size()>0)
    			 {	 
    				 // Setting this is what enables the favourites button; the header is taken
    				 // from the first row.
    				 nome_localita=lstDettagli.get(0).localita_nome;
    				 
    				 TextView txtLuogo = (TextView) findViewById(R.id.txtLuogo);
    				 // This size, in SP by default, is replaced by bigFontSize a few lines below.
    				 txtLuogo.setTextSize(MeteoApplication.fontSize);
    				 txtLuogo.setText(lstDettagli.get(0).localita_nome);

    				 TextView txtGiorno = (TextView) findViewById(R.id.txtGiorno);
    				 txtLuogo.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.bigFontSize);
		    		 txtGiorno.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.bigFontSize);
		    				 
		    		 txtGiorno.setText(lstDettagli.get(0).giorno);
			    		
				     Date todayDate = new Date(); 
		    	     Calendar cal = Calendar.getInstance(); 
		    	     cal.setTime(todayDate);
		    	     // The weekday comes from the device date plus the offset, not from the data
		    	     // extra. For example, position "1" on a Monday formats in Italian as
		    	     // "martedì", shown as "MARTEDÌ". A non-numeric offset throws here, and the
		    	     // outer catch shows the connection error.
		    	     cal.add(Calendar.DATE,Integer.parseInt(position));
		    	     
		    	     TextView txtGiorno2 = (TextView) findViewById(R.id.txtGiorno2);
			    	 SimpleDateFormat sdf = new SimpleDateFormat("EEEE",Locale.ITALY);
			    	 String dayOfTheWeek = sdf.format(cal.getTime());
			    		
			    	 txtGiorno2.setText(dayOfTheWeek.toUpperCase());
			    	 txtGiorno2.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.smallFontSize);
			    		
			    		
			    	 TextView txtMese = (TextView) findViewById(R.id.txtMese);
			    	 txtMese.setText(lstDettagli.get(0).mese.toUpperCase());
			    	 txtMese.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.smallFontSize);
    			 }
    			 
 	   			// Also reached with a null list. Whether the adapter accepts it or throws into the
 	   			// catch, the dialog is dismissed and the same connection error is shown.
 	   			ListAdapter myAdapter=new ListAdapter(DettaglioActivity.this,lstDettagli);
 	   			ListView lstOre = (ListView) findViewById( R.id.lstOre );
 	   			lstOre.setAdapter(myAdapter);
 	   			dialog.dismiss();
 	   			if (lstDettagli==null)
 	   				setDialog("Errore di connessione. Chiudi e riprova.");
    		 }catch(Exception ex)
    		 {
				 dialog.dismiss();
				 setDialog("Errore di connessione. Chiudi e riprova.");
				 ex.printStackTrace();
			 }

    	 }
    	 
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 0 and 3 both reopen MainActivity with the returned "NOME" as "cittaextra", and
        // code 1 opens the returned Webcam. The codes differ, so at most one branch runs even
        // though the ifs are not chained.
        if (requestCode == 0) {
            if (resultCode==RESULT_OK){
            	Intent myIntent=new Intent(DettaglioActivity.this,MainActivity.class);
            	myIntent.putExtra("cittaextra",data.getStringExtra("NOME"));
            	startActivity(myIntent);
            }
        }if (requestCode == 3) {
            if (resultCode==RESULT_OK){
            	Intent myIntent=new Intent(DettaglioActivity.this,MainActivity.class);
            	myIntent.putExtra("cittaextra",data.getStringExtra("NOME"));
            	startActivity(myIntent);
            }
        }if (requestCode == 1){
        	if (resultCode==RESULT_OK){
	        	Webcam wc=(Webcam)data.getExtras().getParcelable("wc");
	    		Intent myIntent=new Intent(DettaglioActivity.this,WebcamActivity.class);
	    		myIntent.putExtra("wc",wc);
	    		startActivity(myIntent);
        	}
        }

    }
 
    /**
     * Shows a modal message that only the OK button closes; show() builds and displays the dialog
     * from the builder.
     */
    public void setDialog(String msg)
	{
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
    	finish();
    }
	
	/**
	 * Webtrekk - enable tracking for activity
	 */
	@Override
	public void onStart() {
	    super.onStart();
	    Webtrekk.activityStart(this);
	}

	/**
	 * Webtrekk - stop tracking for activity
	 */
	@Override
	public void onStop() {
	    Webtrekk.activityStop(this);
	    super.onStop();
	}

	@Override
	protected void onResume() {
	  super.onResume();
	  // The crash-reporting session is opened on each resume and closed in onPause, matching the
	  // visible lifetime.
	  BugSenseHandler.startSession(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		BugSenseHandler.closeSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the banner created in onCreate.
		adView.destroy();
	}
}
