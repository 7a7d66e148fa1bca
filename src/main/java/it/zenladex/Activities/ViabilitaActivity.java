/*
 * Shows either the list of roads or the traffic news for one road in the same screen, chosen by
 * the integer extra LIST_TYPE (0 for roads, anything else for news about the road id in
 * "selectedRoute"). onCreate reads the extras, sets up the header and ad, and starts
 * CustomTaskComplete. That task fetches JSON from the web service off the main thread into
 * datasourceRoutes or datasourceTraffic, then binds the filled list to lstOre on the main thread.
 * Tapping a road opens a second instance of this activity in news mode for a result, and a
 * RESULT_OK carrying "NOME" is passed back up, closing each level.
 */
package it.zenladex.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.webtrekk.android.tracking.Webtrekk;

import it.zenladex.Adapters.TrafficListAdapter;
import it.zenladex.Adapters.ViabilitaListAdapter;
import it.zenladex.MeteoApplication;
import it.zenladex.Model.Route;
import it.zenladex.Model.TrafficNews;
import it.zenladex.Nielsen;
import it.zenladex.R;
import it.zenladex.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViabilitaActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * Mode read once in onCreate from LIST_TYPE, 0 when the extra is absent; both the background
	 * fetch and onItemClick branch on it.
	 */
	private Integer currentList;
	/**
	 * Road id sent as the last path segment of the news request; only set when this screen was
	 * opened for a road.
	 */
	private String selectedRoute;
	/**
	 * Written by the background task and read later on the main thread; in news mode it stays
	 * null, which is how onPostExecute tells the two modes apart.
	 */
	ArrayList<Route> datasourceRoutes;
	ArrayList<TrafficNews> datasourceTraffic;
	AdView adView;
	/**
	 * Kept as a field so onDestroy can cancel the load and close its progress dialog.
	 */
	private CustomTaskComplete task;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// Get tracker.
        Tracker t = ((MeteoApplication) getApplication()).getTracker(MeteoApplication.TrackerName.APP_TRACKER);
        setContentView(R.layout.viabilita);
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

        Intent cIntent = getIntent();
		currentList = cIntent.getIntExtra("LIST_TYPE",0);
		
		selectedRoute = cIntent.getStringExtra("selectedRoute");
		String nome = cIntent.getStringExtra("nome");
		
        adView = (AdView)this.findViewById(R.id.adView);           
       	// Initiate a generic request to load it with an ad
       	AdRequest adRequest = new AdRequest.Builder().build();
       	adView.loadAd(adRequest);
       	            
        // Screen-view and Nielsen tracking run only for the top-level road list, so opening a
        // road's news does not count as another view; the road-name header parts and the back
        // arrow are hidden there too.
        if (currentList==0) {
        	t.setScreenName("android.weather.example"+"/viabilita");
        	t.send(new HitBuilders.AppViewBuilder().build());
        	Nielsen.trackWebtrekk(getResources().getString(R.string.nielsen_viabilita));
        	Nielsen.NielsenTask task = new Nielsen.NielsenTask(getResources().getString(R.string.nielsen_viabilita), getApplicationContext());
			task.execute();  
        	findViewById(R.id.rlCentrale).setVisibility(View.GONE);
        	findViewById(R.id.rlCentraleBis).setVisibility(View.GONE);
        	findViewById(R.id.imgBack).setVisibility(View.INVISIBLE);
        }
        else {
        	((TextView)findViewById(R.id.txtLuogo)).setText(nome);
        	((TextView)findViewById(R.id.txtLuogo)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
        	((TextView)findViewById(R.id.textTempo)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
        	((TextView)findViewById(R.id.textOra)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
        	findViewById(R.id.rlCentrale).setVisibility(View.VISIBLE);
        	findViewById(R.id.rlCentraleBis).setVisibility(View.VISIBLE);
        	findViewById(R.id.imgBack).setVisibility(View.VISIBLE);
        }   
        // Started last, so the header is already set when the progress dialog appears over it.
        task = new CustomTaskComplete(ViabilitaActivity.this);
        task.execute();

	}
	@Override
    public void onStart() {
      super.onStart();
      Webtrekk.activityStart(this);

    }
    @Override
    public void onStop() {
      // Webtrekk stop comes before super.onStop, mirroring onStart where it follows super.onStart.
      Webtrekk.activityStop(this);
      super.onStop();
    }
	@Override
	protected void onDestroy() { 
	    // A load still running when the screen is rotated or left is dropped with its dialog, so
	    // onPostExecute never shows a dialog on the destroyed activity.
	    task.cancel(false);
	    task.dialog.dismiss();
	    adView.destroy();
	    super.onDestroy();
	}	
	public void backClicked(View v) {
		finish();

	}
	private void setDatasourceViabilita(ArrayList<Route> datasource){	
		// An empty list, for example when the response was not valid JSON or held only one
		// element, shows the "no road found" dialog and leaves the list without an adapter.
		if (datasource.size()>0){
	        ListView lstOre = (ListView) findViewById(R.id.lstOre);
	        lstOre.setOnItemClickListener(this);        
	        ViabilitaListAdapter myAdapter = new ViabilitaListAdapter(this, datasource);
	        lstOre.setAdapter(myAdapter); 
		}
		else {
			setDialog("Nessuna strada trovata. Verificare la connessione.");
		}
	}		
	private void setDatasourceTraffic(ArrayList<TrafficNews> datasource){	
    	// The click listener is set in news mode too, but onItemClick ignores taps unless
    	// currentList is 0.
    	ListView lstOre = (ListView) findViewById(R.id.lstOre);
		lstOre.setOnItemClickListener(this);

		if (datasource.size()>0){
	        TrafficListAdapter myAdapter = new TrafficListAdapter(this, datasource);
	        lstOre.setAdapter(myAdapter); 
		}
		else {
			setDialog("Nessuna notizia per la zona selezionata.");
		}
	}		
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){		
		// requestCode is not checked; any OK result from the news screen is forwarded with the
		// same "NOME" extra and this screen closes, so a choice made deeper returns through every
		// level.
		if (resultCode == RESULT_OK){
	        String selectedNOME = data.getStringExtra("NOME");    
			Intent returnIntent = new Intent();
			returnIntent.putExtra("NOME",selectedNOME);
			setResult(RESULT_OK,returnIntent);     
			finish();
		}
    }
	@Override
    public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
		if (currentList==0) {
			// position indexes datasourceRoutes directly, which lines up because the same list was
			// given to the adapter.
			Route route = datasourceRoutes.get(position);
			Intent cIntent = new Intent(this.getApplicationContext(), ViabilitaActivity.class);
			cIntent.putExtra("LIST_TYPE", 1);
			cIntent.putExtra("selectedRoute", route.id_mobile);
			cIntent.putExtra("nome",route.nome);
			startActivityForResult(cIntent,0);	
		}
    }
	/**
	 * Not cancelable, so the user must press OK; used for the empty-list messages.
	 */
	public void setDialog (String msg) {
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
	
	
	private class CustomTaskComplete extends AsyncTask<Integer, Integer, Integer>{
		/**
		 * Created in the constructor rather than in onPreExecute so it exists whenever onDestroy
		 * dismisses it.
		 */
		private ProgressDialog dialog;
		private Context context;
		
		public CustomTaskComplete(ViabilitaActivity activity) {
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
			WebService ws;
			ws = new WebService("http://weather.example/mobile/");
			// currentList and selectedRoute are read here on the background thread; they are only
			// set in onCreate before execute is called.
			if (currentList==0) {   
				datasourceRoutes = new ArrayList<Route>();
				String response = ws.webInvoke("getListRoute");
				datasourceRoutes = new ArrayList<Route>();				
				try {
					JSONArray jArray = new JSONArray(response);
					// Starts at index 1, so the first array element never becomes a Route; a
					// one-element array leaves the list empty.
					for (int i=1; i<jArray.length(); i++) {
						JSONObject obj = (JSONObject)jArray.get(i);
						datasourceRoutes.add(new Route(obj));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			else {
				String response = ws.webInvoke("getListViabilitaByIdRoute/"+selectedRoute);
	    	       		
				datasourceTraffic = new ArrayList<TrafficNews>();		
				try {
					JSONArray jArray = new JSONArray(response);
					for (int i=0; i<jArray.length(); i++) {
						JSONObject obj = (JSONObject)jArray.get(i);
						datasourceTraffic.add(new TrafficNews(obj));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}		
			}
			// The result value is not used; onPostExecute reads the activity fields instead.
			return null;
		}            
		@Override
		protected void onPostExecute(Integer result) {
			// Roads are checked first because in news mode datasourceRoutes is never assigned and
			// remains null.
			if (datasourceRoutes!=null)
				setDatasourceViabilita(datasourceRoutes);
			else if (datasourceTraffic!=null)
				setDatasourceTraffic(datasourceTraffic);
			else
				setDialog("Nessuna strada presente.");
			// The progress dialog is closed only after the list or the message dialog has been set
			// up.
			if (dialog.isShowing()) {
	        	dialog.dismiss();
	        }
		}
	}
	@Override
	protected void onResume(){
		super.onResume();
		BugSenseHandler.startSession(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		BugSenseHandler.closeSession(this);
	}
}
