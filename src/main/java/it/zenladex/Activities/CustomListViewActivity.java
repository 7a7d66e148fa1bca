/*
 * One activity shows many kinds of list: regions with a province map, municipalities, webcams,
 * roads and traffic news, saved cities, radar and satellite archives, reports and extra
 * categories. The integer LIST_TYPE extra picks the kind, and currentList holds it. onCreate sets
 * the layout and tracking for that mode and starts CustomTaskComplete. Its doInBackground fills
 * the matching datasource field from the local database, shared preferences or the web service,
 * and its onPostExecute passes that list to a setDatasource method, which binds an adapter on the
 * UI thread. Item clicks open another screen, start a nested instance of this activity for a
 * result, or set a result and finish; onActivityResult forwards results from nested instances. The
 * regions mode switches currentList to provinces in place and reruns the task, and backClicked
 * switches it back.
 */
package it.zenladex.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.webtrekk.android.tracking.Webtrekk;

import it.zenladex.Adapters.ArchivioListAdapter;
import it.zenladex.Adapters.CategoriaListAdapter;
import it.zenladex.Adapters.ComuniListAdapter;
import it.zenladex.Adapters.ProvinceListAdapter;
import it.zenladex.Adapters.RegioniListAdapter;
import it.zenladex.Adapters.SegnalazioniListAdapter;
import it.zenladex.Adapters.TrafficListAdapter;
import it.zenladex.Adapters.ViabilitaListAdapter;
import it.zenladex.Adapters.WebcamListAdapter;
import it.zenladex.DatabaseManager;
import it.zenladex.ImageButtonAlpha;
import it.zenladex.MeteoApplication;
import it.zenladex.Model.Archivio;
import it.zenladex.Model.Categoria;
import it.zenladex.Model.Comune;
import it.zenladex.Model.Provincia;
import it.zenladex.Model.Regione;
import it.zenladex.Model.Route;
import it.zenladex.Model.Segnalazione;
import it.zenladex.Model.TrafficNews;
import it.zenladex.Model.Webcam;
import it.zenladex.Nielsen;
import it.zenladex.R;
import it.zenladex.WebService;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click and long-click listener for every list it binds, so onItemClick
 * and onItemLongClick branch on currentList rather than on which view was clicked.
 */
public class CustomListViewActivity extends BaseActivity implements
		android.widget.AdapterView.OnItemClickListener,
		android.widget.AdapterView.OnItemLongClickListener {

	// Constants
	static final int PICK_CONTACT_REQUEST_COMUNI = 0; // The request code
	/**
	 * onActivityResult treats a result under this code as a chosen saved city and passes its NOME
	 * on as this activity's own result.
	 */
	static final int PICK_CONTACT_REQUEST_PREFERITI = 3; // The request code
	/**
	 * Request code under which the road list starts the traffic-news child; a result under it
	 * carries a "tn" extra that is relayed to this activity's caller.
	 */
	static final int PICK_CONTACT_REQUEST_VIABILITA = 2; // The request code
	/**
	 * Has the same value 0 as PICK_CONTACT_REQUEST_COMUNI, so a result under either code reaches
	 * the first branch of onActivityResult.
	 */
	public static final int PICK_CONTACT_REQUEST_REGIONI = 0; // The request code
	/**
	 * Request code under which the webcam-region list starts the webcam child; onActivityResult
	 * opens WebcamActivity for a returned "wc" extra.
	 */
	public static final int PICK_CONTACT_REQUEST_REGIONIWC = 1; // The request code
	/**
	 * Rebuilt each time a region list is bound; onItemClick reads subRegioni from the adapter it
	 * gets from the clicked list.
	 */
	private RegioniListAdapter arrayRegioniAdapter;
	/**
	 * Filtered by both filterTextWatcherReg and filterTextWatcherCom; it starts empty in regions
	 * mode and holds one province's municipalities in municipalities mode.
	 */
	private ComuniListAdapter arrayComuniAdapter;
	/**
	 * Built in setDatasourceProvince from the loaded provinces and filtered by
	 * filterTextWatcherPro.
	 */
	private ProvinceListAdapter arrayProvinceAdapter;
	/**
	 * Intent extra keys: LIST_TYPE selects the mode, while ID and NOME carry an identifier and a
	 * display name both into child activities and back in results.
	 */
	public static final String LIST_TYPE = "LIST_TYPE";
	public static final String ID = "ID";
	public static final String NOME = "NOME";
	/**
	 * The launching intent; doInBackground reads its ID extra again in the municipalities, webcam,
	 * traffic and reports modes.
	 */
	private Intent currentIntent;
	/**
	 * Current mode, one of the k constants. It changes at runtime to provinces when a region is
	 * tapped and back to regions in backClicked. Both task callbacks and onItemClick switch on it.
	 */
	int currentList;

	// LISTS
	static public final int kCUSTOMLISTREGIONI = 0;
	static public final int kCUSTOMLISTPROVINCE = 1;
	static public final int kCUSTOMLISTCOMUNI = 2;
	static public final int kCUSTOMLISTREGIONIWC = 4;
	static public final int kCUSTOMLISTWEBCAM = 5;
	static public final int kCUSTOMLISTROUTE = 6;
	static public final int kCUSTOMLISTTRAFFIC = 7;
	static public final int kCUSTOMLISTPREFERITI = 8;
	static public final int kCUSTOMLISTRADAR = 9;
	static public final int kCUSTOMLISTSATELLITE = 10;
	static public final int kCUSTOMLISTSEGNALAZIONI = 11;
	static public final int kCUSTOMLISTEXTRA = 12;
	/**
	 * Default mode when the intent has no LIST_TYPE. No list constant uses 3, so onCreate falls to
	 * its generic layout, and neither task switch nor onItemClick does anything for it.
	 */
	static public final int kNOVALUE = 3;
	/**
	 * Both are set from the tapped region in onItemClick before the task reruns in provinces mode.
	 * doInBackground puts the id in the web service path, and setDatasourceProvince matches the
	 * name to pick the map drawable and the marker array.
	 */
	private String selectedIdRegione;
	private String selectedRegione;

	// interfaceElements

	AdView adView;

	/**
	 * doInBackground fills these on a worker thread; onPostExecute and onItemClick read them on
	 * the UI thread. In onItemClick, positions index these lists directly, except in the region
	 * and municipality modes, which read the adapter's own list.
	 */
	ArrayList<Regione> datasourceRegioni;
	ArrayList<Webcam> datasourceWebcam;
	ArrayList<Route> datasourceRoutes;
	ArrayList<TrafficNews> datasourceTraffic;
	ArrayList<String> datasourcePreferiti;
	ArrayList<Comune> datasourceComuni;
	ArrayList<Provincia> datasourceProvince;
	/**
	 * Shared by the radar and satellite modes.
	 */
	ArrayList<Archivio> datasourceArchivio;
	ArrayList<Segnalazione> datasourceSegnalazioni;
	/**
	 * Built on the UI thread in setDatasourceExtra from shared preferences, not by the background
	 * task.
	 */
	ArrayList<Categoria> datasourceExtra;

	
	/**
	 * Category from the serializable "CATEGORIA" extra; set only in radar mode and read by
	 * doInBackground to build the request path.
	 */
	Categoria mCategoria;
	
	/**
	 * Chooses the layout, header and analytics for the current mode, then loads an ad and starts
	 * the loading task. The layout must be set before the task runs, because the binding methods
	 * look their views up in it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentIntent = getIntent();

		// A missing extra gives kNOVALUE, which lands in the default branch.
		currentList = currentIntent.getIntExtra(CustomListViewActivity.LIST_TYPE, kNOVALUE);

		// Only the region, webcam-region, radar and satellite modes send a screen view to this
		// tracker and report to Nielsen.
		Tracker t = ((MeteoApplication) this.getApplication())
			.getTracker(MeteoApplication.TrackerName.APP_TRACKER);
		switch (currentList) {

		case kCUSTOMLISTREGIONI : 
			// Regioni
			t.setScreenName("android.weather.example/ricerca");
			t.send(new HitBuilders.AppViewBuilder().build());
			setContentView(R.layout.regioni);
			// The Webtrekk call and the Nielsen task get the same resource string, so both report
			// the same page name.
			Nielsen.trackWebtrekk(this.getResources().getString(R.string.nielsen_ricerca));
			new Nielsen.NielsenTask(this.getResources().getString(R.string.nielsen_ricerca), this.getApplicationContext()).execute();
			break;
		
		case kCUSTOMLISTREGIONIWC : 
			// Regioni webcam
			t.setScreenName("android.weather.example/webcam");
			t.send(new HitBuilders.AppViewBuilder().build());
			setContentView(R.layout.regioni);
			Nielsen.trackWebtrekk(this.getResources().getString(R.string.nielsen_webcam));
			new Nielsen.NielsenTask(this.getResources().getString(R.string.nielsen_webcam), this.getApplicationContext()).execute();
			break;

		case kCUSTOMLISTPROVINCE : 
			// Province
			setContentView(R.layout.regioni);
			break;

		case kCUSTOMLISTCOMUNI :
			// Comuni
			setContentView(R.layout.regioni);
			break;		
			
		// The header text is the region name that the webcam-region list passes as NOME.
		case kCUSTOMLISTWEBCAM :
			// Webcam
			setContentView(R.layout.webcam);
			findViewById(R.id.imgBack).setVisibility(View.VISIBLE);
			findViewById(R.id.rlHeader).setBackgroundResource(R.drawable.header320);
			
			TextView txtTitle = (TextView)findViewById(R.id.txtHeader);
			txtTitle.setText(currentIntent.getStringExtra(NOME));
			break;
			
		case kCUSTOMLISTROUTE : 
			// Viabilità
			setContentView(R.layout.viabilita);			
			break; 
		
		case kCUSTOMLISTTRAFFIC :
			// Altre viabilità
			setContentView(R.layout.genericlistview);
			break;
			
		case kCUSTOMLISTPREFERITI :
			// Preferiti
			setContentView(R.layout.preferiti);
			break;
		// The intent must carry extras with a "CATEGORIA" entry, because mCategoria is
		// dereferenced right away for the screen name.
		case kCUSTOMLISTRADAR :
			// Radar
			mCategoria = (Categoria) currentIntent.getExtras().getSerializable("CATEGORIA");
			
			t.setScreenName("android.weather.example/" + mCategoria.categoria);
			t.send(new HitBuilders.AppViewBuilder().build());
			setContentView(R.layout.webcam);
			// The page name is the radar resource string followed directly by the category name,
			// with no separator.
			Nielsen.trackWebtrekk(this.getResources().getString(R.string.nielsen_radar) + mCategoria.categoria);
			new Nielsen.NielsenTask(this.getResources().getString(R.string.nielsen_radar) + mCategoria.categoria, this.getApplicationContext()).execute();
			findViewById(R.id.rlHeader).setBackgroundResource(R.drawable.header320);
			TextView txtTitle2 = (TextView)findViewById(R.id.txtHeader);
			txtTitle2.setText(mCategoria.categoria.toUpperCase());

			break;
		case kCUSTOMLISTSATELLITE :
			// Satellite
			t.setScreenName("android.weather.example/satellite");
			t.send(new HitBuilders.AppViewBuilder().build());
			setContentView(R.layout.webcam);
			Nielsen.trackWebtrekk(this.getResources().getString(R.string.nielsen_satellite));
			new Nielsen.NielsenTask(this.getResources().getString(R.string.nielsen_satellite), this.getApplicationContext()).execute();

			findViewById(R.id.rlHeader).setBackgroundResource(R.drawable.header320);
			
			break;
			
		case kCUSTOMLISTSEGNALAZIONI :
			// Segnalazioni
			setContentView(R.layout.segnalazioni);
			break;
		// Unlike the webcam mode, this mode hides the back image.
		case kCUSTOMLISTEXTRA :
			// Extra
			setContentView(R.layout.webcam);
			findViewById(R.id.rlHeader).setBackgroundResource(R.drawable.headerextra320);
			findViewById(R.id.imgBack).setVisibility(View.INVISIBLE);

			break;
		default :
			// Lista generica
			setContentView(R.layout.genericlistview);
			break;
		}
		// findViewById returns null when the chosen layout has no adView, so the ad is loaded only
		// when the view exists.
		adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		if (adView != null)
			adView.loadAd(adRequest);
		// The task reads currentList, so it starts only after the mode is settled above. It shows
		// a progress dialog until the list is bound.
		new CustomTaskComplete(this).execute();
	} 
	
	/**
	 * Binds saved cities as plain strings, and is called again after each deletion to rebuild the
	 * list. The sort works in place on the same list object, so positions from later clicks and
	 * long clicks index the sorted order shown on screen.
	 */
	private void setDatasourcePreferiti(ArrayList<String> pref)
	{
		ListView listview = (ListView) findViewById(android.R.id.list);
		listview.setOnItemClickListener(this);
        listview.setOnItemLongClickListener(this);
		Collections.sort(pref);
		ArrayAdapter<String> arrayAdapter = 
	        new ArrayAdapter<String>(this, 
	            R.layout.rowpreferiti, pref);
		listview.setAdapter(arrayAdapter);
	}
	
	 /**
	  * Paired with Webtrekk.activityStop in onStop, so each visible period is reported.
	  */
	 @Override
	 public void onStart() {
		 super.onStart();
	
		 Webtrekk.activityStart(this);
	 }
	 
	 /**
	  * Stops Webtrekk before the superclass call, the reverse of onStart.
	  */
	 @Override
	 public void onStop() {
	
		 Webtrekk.activityStop(this);
		 super.onStop();
	 }
	
	/**
	 * Binds reports and wires the report button to open SegnalaActivity. Unlike most lists here,
	 * an empty result shows an empty list with no closing dialog.
	 */
	private void setDatasourceSegnalazioni(ArrayList<Segnalazione> listSegnalazioni)
	{
		ListView listview = (ListView) findViewById(R.id.list);
		listview.setOnItemClickListener(this);
        listview.setOnItemLongClickListener(this);
		SegnalazioniListAdapter arrayAdapter = 
	        new SegnalazioniListAdapter(this, listSegnalazioni);
		listview.setAdapter(arrayAdapter);
 
		// aggiungo il tasto
		ImageButtonAlpha tastoSegnala = (ImageButtonAlpha)findViewById(R.id.imgSegnala);
		
		tastoSegnala.setOnClickListener(new View.OnClickListener() {
	    	   public void onClick(View v) {
                   Intent intent = new Intent(CustomListViewActivity.this, SegnalaActivity.class);
                   CustomListViewActivity.this.startActivity(intent);
	    	   }
		});
	}
	
	
	/**
	 * Reacts only for the view with id android.R.id.list. Instead of filling the menu, it opens a
	 * delete-confirmation dialog for the saved city at the pressed position. It removes the city
	 * the same way onItemLongClick does, but it does not close the activity when the last city
	 * goes.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	                                ContextMenu.ContextMenuInfo menuInfo) {
	   if (v.getId()==android.R.id.list) {
	       AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
	       AlertDialog.Builder builderAlertDialog;
	       
	       builderAlertDialog = new AlertDialog.Builder(this);
	       builderAlertDialog.setTitle("Elimina");
	       
	       builderAlertDialog.setMessage("Vuoi eliminare questa citt\u00e0 dai preferiti?")
			   		.setCancelable(false)
	    	   		.setPositiveButton("Si", new DialogInterface.OnClickListener() 
	    	   		{
		    	   		public void onClick(DialogInterface dialog, int id) 
		    	   		{
			    	   		// Removes the first list entry equal to that string and rebinds, so
			    	   		// the visible list updates before the stored preference changes.
			    	   		String deleteCitta = datasourcePreferiti.get(info.position);
			    	   		datasourcePreferiti.remove(deleteCitta);
			    	   		setDatasourcePreferiti(datasourcePreferiti);
			    			
		    	   	        SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
		    	   	        // Saved cities are stored as one string, each entry followed by "_".
		    	   	        String preferitiall = prefs.getString("preferiti", "");
		    	   			
		    	   	        String preferiti[];
		    	   	        if (preferitiall.length() > 0)
		    	   	        {
		    	   	        	// Rebuilds the string without any entry equal to the deleted one.
		    	   	        	// For "A_B_C_" and deletion "B", split gives A, B, C (Java drops
		    	   	        	// the trailing empty piece) and the new value is "A_C_".
		    	   	        	preferiti = preferitiall.split("_");
		    	   		        String newStringPreferiti = "";
		    	   	        	try {
			    	   	        	for (String aPreferiti : preferiti) {
			    	   	        		if ( ! aPreferiti.equals(deleteCitta))
			    	   	        			newStringPreferiti += aPreferiti + "_";
			    	   	        		
			    	   	        	}

				    	   	        SharedPreferences.Editor prefsEditor = prefs.edit();
				    	   	        prefsEditor.putString("preferiti", newStringPreferiti);
				    	   	        // apply writes asynchronously; the in-memory list was already
				    	   	        // updated above.
				    	   	        prefsEditor.apply();
				    	   	        }catch (Exception e)
				    	   	        {
				    	   	        	e.printStackTrace();
				    	   	        }
		    	   	        }
		    	   	}
	    	   });
	       builderAlertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			    		}
			});

	       builderAlertDialog.create();
	       builderAlertDialog.show();
	   }
	}     
	
	/**
	 * Binds roads with no empty check. An empty result shows an empty list; a parse failure has
	 * already raised a closing dialog from doInBackground.
	 */
	private void setDatasourceRoutes(ArrayList<Route> listRoutes)
	{
		ListView listview = (ListView) findViewById(android.R.id.list);
		listview.setOnItemClickListener(this);
		ViabilitaListAdapter arrayAdapterVia = new ViabilitaListAdapter(this, listRoutes);
		listview.setAdapter(arrayAdapterVia);
	}
	
	/**
	 * An empty list shows a dialog whose OK button finishes the activity, so the road list gets no
	 * result back.
	 */
	private void setDatasourceTraffic(ArrayList<TrafficNews> listTraffic)
	{
		ListView listview = (ListView) findViewById(android.R.id.list);
		listview.setOnItemClickListener(this);
		if (listTraffic.size() > 0) {
            
			TrafficListAdapter myAdapter = new TrafficListAdapter(this, listTraffic);
            listview.setAdapter(myAdapter);

		} else {
        	setDialog("Al momento non ci sono segnalazioni per questa autostrada.");
        }
	}

	/**
	 * An empty list shows a dialog whose OK button finishes the activity.
	 */
	private void setDatasourceWebcam(ArrayList<Webcam> listWebcam)
	{
		ListView listview = (ListView) findViewById(R.id.list);
		listview.setOnItemClickListener(this);
		
		if (listWebcam.size() > 0) {
            
			WebcamListAdapter arrayAdapter = new WebcamListAdapter(this, listWebcam);
            listview.setAdapter(arrayAdapter);

		} else {
        	setDialog("Nessuna webcam per la regione selezionata.");
        }
		
	}

	/**
	 * Reads the category list from the "extra" preference as a JSON array and builds one Categoria
	 * per object. A value of length 0 or 1 leaves the list empty. Any parse or construction
	 * failure replaces whatever was read with the two fallback categories Radar and Satellite.
	 */
	private void setDatasourceExtra()
	{
		ListView listview = (ListView) findViewById(R.id.list);
		listview.setOnItemClickListener(this);
		
        SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
        String dsExtras = prefs.getString("extra", "");
        datasourceExtra = new ArrayList<Categoria>();
        JSONArray jArray;
        JSONObject json_data;
        
        try {
        	
        	if (dsExtras.length() > 1) {
            	jArray = new JSONArray(dsExtras);
    			
            	for(int i=0;i<jArray.length();i++){
    				json_data = jArray.getJSONObject(i);
                	datasourceExtra.add(new Categoria(json_data));
    	        }

        	}
        	
		} catch (Exception e) {
			datasourceExtra = new ArrayList<Categoria>();
			datasourceExtra.add(new Categoria("Radar"));
			datasourceExtra.add(new Categoria("Satellite"));
		}
        
        CategoriaListAdapter listAdapter = new CategoriaListAdapter(this, datasourceExtra);
		listview.setAdapter(listAdapter);
	}
	
	/**
	 * Used by both the radar and satellite modes; an empty archive shows a dialog that closes the
	 * activity.
	 */
	private void setDatasourceRadar(ArrayList<Archivio> listArchivio)
	{
		ListView listview = (ListView) findViewById(R.id.list);
		listview.setOnItemClickListener(this);
		
		if (listArchivio.size() > 0) {
            
			ArchivioListAdapter arrayAdapter = new ArchivioListAdapter(this, listArchivio);
            listview.setAdapter(arrayAdapter);

		} else {
        	setDialog("Nessuna immagine presente.");
        }
		
	}
	
	/**
	 * Reuses the regions layout as a plain region list for the webcam flow: back image, header
	 * rows, map panel and search box are hidden, and only the central list shows. A click goes to
	 * the webcam-region branch of onItemClick, which indexes datasourceRegioni directly because
	 * this list has no filter.
	 */
	private void setDatasourceRegioniNormal(ArrayList<Regione> listRegioni)
	{
    	findViewById(R.id.imgBack).setVisibility(View.INVISIBLE);
    	findViewById(R.id.rlIntestazioniTop).setVisibility(View.GONE);
    	findViewById(R.id.rlCentrale).setVisibility(View.VISIBLE);
    	findViewById(R.id.rlCentraleMappa).setVisibility(View.GONE);
    	findViewById(R.id.rlHeader).setBackgroundResource(R.drawable.headerwebcam320);
    	findViewById(R.id.search_box).setVisibility(View.GONE);

		ListView listview = (ListView) findViewById(R.id.list);
		listview.setOnItemClickListener(this);
		arrayRegioniAdapter = new RegioniListAdapter(this, listRegioni);
		listview.setAdapter(arrayRegioniAdapter);
	}
	
	/**
	 * Sets up the two-tab regions screen. One tab shows a searchable municipality list; the other
	 * shows a panel whose region list leads to a province map. The municipality adapter starts
	 * empty, so entries appear only through the filter that the search box drives.
	 */
	private void setDatasourceRegioni(ArrayList<Regione> listRegioni)
	{
    	ImageButtonAlpha imgBack = (ImageButtonAlpha) findViewById(R.id.imgBack);
    	imgBack.setVisibility(View.INVISIBLE);
    	// Zero-length animations with equal start and end alpha and fillAfter set a tab's opacity
    	// at once and keep it: 0.3 marks the unselected tab, 1 the selected one.
    	AlphaAnimation alpha = new AlphaAnimation(0.3f, 0.3f);
    	alpha.setDuration(0);
    	alpha.setFillAfter(true); // keep it after it is finished
    	AlphaAnimation notalpha = new AlphaAnimation(1f, 1f);
    	notalpha.setDuration(0);
    	notalpha.setFillAfter(true); // keep it after it is finished
    	
    	final LinearLayout rlMappa = (LinearLayout)findViewById(R.id.rlMappa);
    	final LinearLayout rlProvince = (LinearLayout)findViewById(R.id.rlProvince);
    	
    	rlProvince.startAnimation(notalpha);
    	rlMappa.startAnimation(alpha);
    	
    	// Shows the map panel and dims the other tab; the list tab's listener below does the
    	// reverse.
    	rlMappa.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			
    			findViewById(R.id.rlCentrale).setVisibility(View.INVISIBLE);
    			findViewById(R.id.rlCentraleMappa).setVisibility(View.VISIBLE);
    			rlProvince.startAnimation(alpha);
    			rlMappa.startAnimation(notalpha);
    			
    		}
    	});
    	
    	rlProvince.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			
    			findViewById(R.id.rlCentrale).setVisibility(View.VISIBLE);
    			findViewById(R.id.rlCentraleMappa).setVisibility(View.INVISIBLE);
    			rlProvince.startAnimation(notalpha);
    			rlMappa.startAnimation(alpha);
    			
    		}
    	});

		
		
		
		ListView listview = (ListView) findViewById(R.id.list);

		ListView listviewregioni = (ListView) this.findViewById(R.id.listregioni);
		EditText edSearch = (EditText) this.findViewById(R.id.search_box);
        
		listview.setOnItemClickListener(this);
		listviewregioni.setOnItemClickListener(this);
		// Text filtering on the list itself is also enabled, besides the search box watcher.
		listview.setTextFilterEnabled(true);
		
		TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
		
		txtTitle.setText("COMUNI");

		// Starts on the municipality panel. onItemClick checks whether the map panel is visible to
		// tell a region tap from a municipality tap.
		findViewById(R.id.rlCentraleMappa).setVisibility(View.INVISIBLE);
		findViewById(R.id.rlCentrale).setVisibility(View.VISIBLE);
		
		listviewregioni.setVisibility(View.VISIBLE);
		// Typing filters arrayComuniAdapter, which is created a few lines below; the watcher fires
		// only on later edits, when the adapter already exists.
		edSearch.addTextChangedListener(filterTextWatcherReg);

		arrayRegioniAdapter = new RegioniListAdapter(this, listRegioni);
		listviewregioni.setAdapter(arrayRegioniAdapter);

		arrayComuniAdapter = new ComuniListAdapter(this, new ArrayList<Comune>());
		listview.setAdapter(arrayComuniAdapter);
	}
	
	/**
	 * Draws the selected region's map with one tappable marker per province. Each marker is placed
	 * from a string-array resource and shows that province's weather icon from listProvince. The
	 * region name is matched, ignoring case, against the names listed below to choose the drawable
	 * and the array.
	 */
	private void setDatasourceProvince(ArrayList<Provincia> listProvince)
	{
    	final ImageButtonAlpha imgBack = (ImageButtonAlpha) findViewById(R.id.imgBack);
    	imgBack.setVisibility(View.VISIBLE);
    	final ListView listViewRegioni = (ListView) findViewById(R.id.listregioni);

    	// Hiding the region list marks that a region's map is showing; the map tab's click checks
    	// this to decide whether the back image appears.
    	listViewRegioni.setVisibility(View.INVISIBLE);

    	final AlphaAnimation alpha = new AlphaAnimation(0.3f, 0.3f);
    	alpha.setDuration(0);
    	alpha.setFillAfter(true); // keep it after it is finished
    	final AlphaAnimation notalpha = new AlphaAnimation(1f, 1f);
    	notalpha.setDuration(0);
    	notalpha.setFillAfter(true); // keep it after it is finished
    	
    	final LinearLayout rlMappa = (LinearLayout)findViewById(R.id.rlMappa);
    	final LinearLayout rlProvince = (LinearLayout)findViewById(R.id.rlProvince);
    	
    	rlMappa.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			
    			findViewById(R.id.rlCentrale).setVisibility(View.INVISIBLE);
    			findViewById(R.id.rlCentraleMappa).setVisibility(View.VISIBLE);
    			rlProvince.startAnimation(alpha);
    			rlMappa.startAnimation(notalpha);
   
    			// Back is offered only while a region's map, not the region list, is showing.
    			if (listViewRegioni.getVisibility() == View.INVISIBLE)
    				imgBack.setVisibility(View.VISIBLE);
    			else 
    				imgBack.setVisibility(View.INVISIBLE);

    		}
    	});
    	
    	rlProvince.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			
    			findViewById(R.id.rlCentrale).setVisibility(View.VISIBLE);
    			findViewById(R.id.rlCentraleMappa).setVisibility(View.INVISIBLE);
    			rlProvince.startAnimation(notalpha);
    			rlMappa.startAnimation(alpha);
    			imgBack.setVisibility(View.INVISIBLE);
    			
    		}
    	});
    	rlProvince.setBackgroundResource(R.drawable.roundedtopleft);

    	TypedArray icons = null;
    	int resDrawable = 0;
		// Each region selects a map drawable and a string array of marker specs, each of the form
		// name_x_y_flag.
		if (selectedRegione.toUpperCase().equals("VENETO")) {
			resDrawable = R.drawable.veneto;
			icons = getResources().obtainTypedArray(R.array.Veneto);
		} else if (selectedRegione.toUpperCase().equals("ABRUZZO")) {
			resDrawable = R.drawable.abruzzo;
			icons = getResources().obtainTypedArray(R.array.Abruzzo);
		} else if (selectedRegione.toUpperCase().equals("LIGURIA")) {
			resDrawable = R.drawable.liguria;
			icons = getResources().obtainTypedArray(R.array.Liguria);
		} else if (selectedRegione.toUpperCase().equals("CALABRIA")) {
			resDrawable = R.drawable.calabria;
			icons = getResources().obtainTypedArray(R.array.Calabria);
		} else if (selectedRegione.toUpperCase().equals("BASILICATA")) {
			resDrawable = R.drawable.basilicata;
			icons = getResources().obtainTypedArray(R.array.Basilicata);
		} else if (selectedRegione.toUpperCase().equals("CAMPANIA")) {
			resDrawable = R.drawable.campania;
			icons = getResources().obtainTypedArray(R.array.Campania);
		} else if (selectedRegione.toUpperCase().equals("FRIULI VENEZIA GIULIA")) {
			resDrawable = R.drawable.friuli;
			icons = getResources().obtainTypedArray(R.array.Friuli);
		} else if (selectedRegione.toUpperCase().equals("LAZIO")) {
			resDrawable = R.drawable.lazio;
			icons = getResources().obtainTypedArray(R.array.Lazio);
		} else if (selectedRegione.toUpperCase().equals("LOMBARDIA")) {
			resDrawable = R.drawable.lombardia;
			icons = getResources().obtainTypedArray(R.array.Lombardia);
		} else if (selectedRegione.toUpperCase().equals("MOLISE")) {
			resDrawable = R.drawable.molise;
			icons = getResources().obtainTypedArray(R.array.Molise);
		} else if (selectedRegione.toUpperCase().equals("PIEMONTE")) {
			resDrawable = R.drawable.piemonte;
			icons = getResources().obtainTypedArray(R.array.Piemonte);
		} else if (selectedRegione.toUpperCase().equals("SARDEGNA")) {
			resDrawable = R.drawable.sardegna;
			icons = getResources().obtainTypedArray(R.array.Sardegna);
		} else if (selectedRegione.toUpperCase().equals("SICILIA")) {
			resDrawable = R.drawable.sicilia;
			icons = getResources().obtainTypedArray(R.array.Sicilia);
		} else if (selectedRegione.toUpperCase().equals("EMILIA ROMAGNA")) {
			resDrawable = R.drawable.emilia;
			icons = getResources().obtainTypedArray(R.array.Emilia);
		} else if (selectedRegione.toUpperCase().equals("MARCHE")) {
			resDrawable = R.drawable.marche;
			icons = getResources().obtainTypedArray(R.array.Marche);
		} else if (selectedRegione.toUpperCase().equals("PUGLIA")) {
			resDrawable = R.drawable.puglia;
			icons = getResources().obtainTypedArray(R.array.Puglia);
		} else if (selectedRegione.toUpperCase().equals("TOSCANA")) {
			resDrawable = R.drawable.toscana;
			icons = getResources().obtainTypedArray(R.array.Toscana);
		} else if (selectedRegione.toUpperCase().equals("TRENTINO ALTO ADIGE")) {
			resDrawable = R.drawable.trentino;
			icons = getResources().obtainTypedArray(R.array.Trentino);
		} else if (selectedRegione.toUpperCase().equals("UMBRIA")) {
			resDrawable = R.drawable.umbria;
			icons = getResources().obtainTypedArray(R.array.Umbria);
		} else if (selectedRegione.toUpperCase().equals("VALLE D'AOSTA")) {
			resDrawable = R.drawable.aosta;
			icons = getResources().obtainTypedArray(R.array.Aosta);
		}

		
		findViewById(R.id.imgRegione).setBackgroundResource(resDrawable);
		BitmapFactory.Options o = new BitmapFactory.Options();
	    // Decodes at a fixed target density; only the bitmap's height/width ratio is used, to size
	    // the view.
	    o.inTargetDensity = 160;
		Bitmap bmp = BitmapFactory.decodeResource( getResources(), resDrawable, o);
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		float rapporto = (float)h/(float)w;
		// The width is half the screen height, and the height keeps the bitmap's aspect ratio. For
		// example, a 300x400 bitmap gives a ratio of 1.333; with heightScreen 800 the view is 400
		// wide and (int)(400*1.333) = 533 high.
		findViewById(R.id.imgRegione).getLayoutParams().width = (MeteoApplication.heightScreen * 50) / 100;
		findViewById(R.id.imgRegione).getLayoutParams().height = (int)(((MeteoApplication.heightScreen * 50) / 100) * rapporto);
		
		RelativeLayout rlRegione = (RelativeLayout)findViewById(R.id.rlRegione);	
		
		// Ids from 9000 upward, one per marker, let the RelativeLayout rules below place the name
		// under the icon or the icon under the name.
		int idImg = 9000;
		
        // The loop bound is 0 when no array was chosen, so icons is never read while null.
        for (int i=0;i < (icons != null ? icons.length() : 0) ;i++) {
              String parametri = icons.getString(i);    
	              
              final RelativeLayout rlCentrato = new RelativeLayout(getApplicationContext());
              RelativeLayout.LayoutParams lpCentrato = new RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);	

              lpCentrato.addRule(RelativeLayout.ALIGN_PARENT_TOP);
              lpCentrato.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

              final ImageView imgTempo = new ImageView(getApplicationContext());

              RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
						(MeteoApplication.widthScreen * 7) / 100,
						(MeteoApplication.widthScreen * 7) / 100);	

              imgTempo.setLayoutParams(lpImage);

              TextView txtProvincia = new TextView(getApplicationContext());
      	    // The label shows the first field as stored. Only the province-name match below
      	    // decodes it with Html.fromHtml first.
      	    txtProvincia.setText(parametri.split("_")[0]);
      	    
      	    txtProvincia.setTextColor(Color.WHITE);
    	    
	          RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
	  				(MeteoApplication.widthScreen * 8) / 100 ,
	  				(MeteoApplication.widthScreen * 8) / 100);	
    	    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
	          RelativeLayout.LayoutParams lpTxt = new RelativeLayout.LayoutParams(
	  				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
	  				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);	
    	    lpTxt.addRule(RelativeLayout.CENTER_HORIZONTAL);


    	    int pixelsValueX = Integer.parseInt(parametri.split("_")[1]);
    	    int pixelsValueY = Integer.parseInt(parametri.split("_")[2]);
    	    
    	    // coordinates are given for a 320x480 reference screen
    	    int marginX = (MeteoApplication.widthScreen * pixelsValueX) / 320;
    	    int marginY = (MeteoApplication.heightScreen * pixelsValueY) / 480;
    	    

    	    // For example, x 160 and y 240 on a 720x1280 screen give margins 360 and 640, the same
    	    // relative spot as on the reference screen.
    	    lpCentrato.leftMargin = marginX;
    	    lpCentrato.topMargin = marginY;
    	    
    	    // weather icon from drawable resources
    	   
    	   	for (Provincia obj : listProvince) {
    			
    	   		if (obj.nome.equals(Html.fromHtml(parametri.split("_")[0]).toString())) {
	    			// The model's icon name loses its .png or .gif suffix and gains "_small", e.g.
	    			// "a.png" becomes drawable "a_small" in package it.zenladex. Only the first
	    			// province with a matching name is used.
	    			int resourceId = getResources().getIdentifier(obj.icona.replace(".png", "").replace(".gif", "") + "_small", "drawable", "it.zenladex");
	    			imgTempo.setImageResource(resourceId);
	    			break;
    	   		}
    			
    		}

    	    // A press fades the marker to 0.3 and a release brings it back to 1, each over 200 ms.
    	    // onTouch returns false, so the click listener still fires.
    	    final AlphaAnimation alphaDown = new AlphaAnimation(1f, 0.3f); // create the new animation
    	    final AlphaAnimation alphaUp = new AlphaAnimation(0.3f, 1f); // create the new animation

    	    alphaDown.setDuration(200);
    	    alphaUp.setDuration(200);

    	    alphaDown.setFillAfter(true); // keep it after it is finished
    	    alphaUp.setFillAfter(true); // keep it after it is finished

    	    rlCentrato.setOnTouchListener(new View.OnTouchListener() {
    	    	
           	 	@Override
                public boolean onTouch(View v, MotionEvent event) {
           	 		
           	 		if(event.getAction() == MotionEvent.ACTION_DOWN) {
						v.startAnimation(alphaDown);
           	 		} else if(event.getAction() == MotionEvent.ACTION_UP) {
						v.startAnimation(alphaUp);
           	 		}
           	 		return false;
           	 	}
    	    });
    	    rlCentrato.setOnClickListener(new View.OnClickListener() {
    	    	 	@Override
    	    	 	public void onClick(View v) {
    	    	 		// Opens Giorni15Activity with only the NOME extra, while the list clicks
    	    	 		// also pass ID.
    	    	 		Intent myIntent = new Intent(CustomListViewActivity.this, Giorni15Activity.class);	
    	    	 		myIntent.putExtra(NOME, parametri.split("_")[0]);	
    	    	 		startActivity(myIntent);
    	    	 	}
    	    	 });
    	    
    	    // A fourth field of "B" puts the icon on top with the name under it; any other value
    	    // puts the name on top and the icon under it. Every spec needs four fields, or
    	    // indexing [3] throws.
    	    if (parametri.split("_")[3].equals("B"))
    	    {
	    	    imgTempo.setId(idImg);
	    	    
        	    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        	    lpTxt.addRule(RelativeLayout.BELOW, idImg);
    	    } else {
	    	    txtProvincia.setId(idImg);
	    	    
        	    lpTxt.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        	    lp.addRule(RelativeLayout.BELOW, idImg);
    	    }

    	    // Names longer than 12 characters use the smaller font.
    	    if (txtProvincia.getText().toString().length() > 12)
    	    	txtProvincia.setTextSize(MeteoApplication.smallFontSize);
    	    else
    	    	txtProvincia.setTextSize(MeteoApplication.fontSize);
    	    
    	    rlCentrato.addView(imgTempo, lp);
    	    rlCentrato.addView(txtProvincia, lpTxt);

    	    rlRegione.bringToFront();
    	    rlRegione.addView(rlCentrato, lpCentrato);
    	    
    	    idImg += 1;
          }
        // A TypedArray from obtainTypedArray is recycled once the markers are built.
        if (icons != null)
        	icons.recycle();
        

		EditText edSearch = (EditText) this.findViewById(R.id.search_box);
		// Search box edits filter arrayProvinceAdapter, which is built next from the same
		// provinces.
		edSearch.addTextChangedListener(filterTextWatcherPro);

		arrayProvinceAdapter = new ProvinceListAdapter(this, listProvince);

	}
	
	/**
	 * Binds one province's municipalities for the picker mode. The map tab is hidden, and
	 * onItemClick returns the chosen item to the caller.
	 */
	private void setDatasourceComuni(ArrayList<Comune> listComuni)
	{
		ListView listview = (ListView) findViewById(R.id.list);
		listview.setOnItemClickListener(this);
		
		TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
		
		txtTitle.setText("COMUNI");
		findViewById(R.id.rlMappa).setVisibility(View.INVISIBLE);

		EditText edSearch = (EditText) this.findViewById(R.id.search_box);
		edSearch.addTextChangedListener(filterTextWatcherCom);

		arrayComuniAdapter = new ComuniListAdapter(this, listComuni);
		listview.setAdapter(arrayComuniAdapter);
	}
	   
    /**
     * Handles results of nested instances. A picked municipality opens Giorni15Activity and a
     * webcam opens WebcamActivity; traffic news or a saved city is passed up as this activity's
     * own result, and the activity then finishes. Only RESULT_OK is acted on.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	if (requestCode == PICK_CONTACT_REQUEST_COMUNI) {

    		if (resultCode == RESULT_OK) {
    			String selectedID = data.getStringExtra(ID);
    			String selectedNOME = data.getStringExtra(NOME);

    			Intent myIntent = new Intent(CustomListViewActivity.this, Giorni15Activity.class);
    			myIntent.putExtra(NOME, selectedNOME);
    			myIntent.putExtra(ID, selectedID);
    			startActivity(myIntent);
    			
    		}
    	} else if (requestCode == PICK_CONTACT_REQUEST_REGIONIWC) {

    		if (resultCode == RESULT_OK) {

    			Webcam wc = (Webcam) data.getExtras().getParcelable("wc");
				Intent resultIntent = new Intent().setClass(
	    				   getBaseContext(), WebcamActivity.class);
				resultIntent.putExtra("wc", wc);

				startActivity(resultIntent);
    		}
    	} else if (requestCode == PICK_CONTACT_REQUEST_VIABILITA) {

    		if (resultCode == RESULT_OK) {

    			// Relays the traffic item, so the road list and traffic list together end with one
    			// result for the original caller.
    			TrafficNews tn = (TrafficNews) data.getExtras().getParcelable("tn");
    			Intent resultIntent = new Intent().setClass(
	    				   getBaseContext(), CustomListViewActivity.class);
				resultIntent.putExtra("tn", tn);
				setResult(RESULT_OK, resultIntent);
				finish();

    		}

    	}  else if (requestCode == PICK_CONTACT_REQUEST_PREFERITI) {

    		if (resultCode == RESULT_OK) {
    			String selectedNOME = data.getStringExtra(NOME);

				Intent resultIntent = new Intent();
				resultIntent.putExtra(NOME, selectedNOME);
				setResult(RESULT_OK, resultIntent);
				finish();
    		}

    	}
    }

    /**
     * Dispatches on currentList. The region and municipality modes read the item from the
     * adapter's own list, so positions match the filtered rows; other modes index the datasource
     * fields.
     */
    public void onItemClick(AdapterView<?> parentView, View childView,
			int position, long id) {
    	Intent resultIntent = new Intent();
		switch (currentList) {
		case kCUSTOMLISTREGIONI :
			// A visible map panel means the tap was on a region: the mode becomes provinces in
			// place and a new task reloads the data. Otherwise the tap was on a municipality.
			if (this.findViewById(R.id.rlCentraleMappa).getVisibility() == View.VISIBLE) {
		    	Regione regionedis = ((RegioniListAdapter)parentView.getAdapter()).subRegioni.get(position);

				selectedIdRegione = regionedis.id_regione;
				selectedRegione = regionedis.nome;
				
				currentList = kCUSTOMLISTPROVINCE;
				// A fresh task instance is needed because an AsyncTask can be executed only once.
				new CustomTaskComplete(this).execute();
			} else {
		    	Comune retValComunibis = ((ComuniListAdapter)parentView.getAdapter()).lstComuni.get(position);

				String selID = retValComunibis.id_comune;
				String selNOME = retValComunibis.nome;

				Intent myIntentReg = new Intent(CustomListViewActivity.this, Giorni15Activity.class);
				myIntentReg.putExtra(NOME, selNOME);
				myIntentReg.putExtra(ID, selID);
				startActivity(myIntentReg);
			}
			break;
		case kCUSTOMLISTPROVINCE :
	    	Comune retValComuniPr = ((ComuniListAdapter)parentView.getAdapter()).lstComuni.get(position);

			String selectedID = retValComuniPr.id_comune;
			String selectedNOME = retValComuniPr.nome;

			Intent myIntent = new Intent(CustomListViewActivity.this, Giorni15Activity.class);
			myIntent.putExtra(NOME, selectedNOME);
			myIntent.putExtra(ID, selectedID);
			startActivity(myIntent);
			break;
		case kCUSTOMLISTCOMUNI :
	    	Comune retValComuni = ((ComuniListAdapter)parentView.getAdapter()).lstComuni.get(position);

			// Picker mode sends the municipality back to the caller instead of opening a screen.
			resultIntent.putExtra(NOME, retValComuni.nome);
			resultIntent.putExtra(ID, retValComuni.id_comune);
			setResult(RESULT_OK, resultIntent);
			finish();
			break;

		case kCUSTOMLISTREGIONIWC :
	    	Regione regionewc = datasourceRegioni.get(position);
			// Opens a nested instance in webcam mode for the tapped region, under the request code
			// that onActivityResult handles.
			Intent intentRegwc = new Intent(this, CustomListViewActivity.class);
    		intentRegwc.putExtra(LIST_TYPE, CustomListViewActivity.kCUSTOMLISTWEBCAM);
    		intentRegwc.putExtra(ID, regionewc.id_regione);
    		intentRegwc.putExtra(NOME, regionewc.nome);
    		startActivityForResult(intentRegwc, PICK_CONTACT_REQUEST_REGIONIWC);
			break;
			
		case kCUSTOMLISTWEBCAM :
	    	Webcam wc =  datasourceWebcam.get(position);
			resultIntent = new Intent().setClass(
    				   getBaseContext(), WebcamActivity.class);
			resultIntent.putExtra("wc", wc);
			startActivity(resultIntent);		

			break;

		case kCUSTOMLISTROUTE :
	    	Route route =  datasourceRoutes.get(position);
			Intent intentRoute = new Intent(this, CustomListViewActivity.class);
			intentRoute.putExtra(LIST_TYPE, CustomListViewActivity.kCUSTOMLISTTRAFFIC);
			intentRoute.putExtra(ID, route.id_mobile);
			// The nested traffic list returns its chosen item under
			// PICK_CONTACT_REQUEST_VIABILITA, and onActivityResult passes it further up.
			startActivityForResult(intentRoute, PICK_CONTACT_REQUEST_VIABILITA);
			break;
			
		case kCUSTOMLISTTRAFFIC :
			resultIntent = new Intent().setClass(
	    				   getBaseContext(), CustomListViewActivity.class);
	    	TrafficNews tn =  datasourceTraffic.get(position);
			resultIntent.putExtra("tn", tn);
			setResult(RESULT_OK, resultIntent);
			finish();
			break;

			
		case kCUSTOMLISTPREFERITI :
			// Only the part before the first "#" is returned; for example, "A#b" returns "A".
			String citta = datasourcePreferiti.get(position).split("#")[0];
			resultIntent.putExtra(NOME, citta);
			setResult(RESULT_OK, resultIntent);
			finish();
			break;
			
			/*
			 * RADAR
			 */
		case kCUSTOMLISTRADAR :
			// Reads the category again from the launching intent, the same value stored in
			// mCategoria.
			Intent extraIntent = getIntent();
			Categoria categoria = (Categoria) extraIntent.getExtras().getSerializable("CATEGORIA");
			
			
	    	Archivio arch =  datasourceArchivio.get(position);
			resultIntent = new Intent().setClass(
    				   getBaseContext(), WebcamActivity.class);
			resultIntent.putExtra("type", "archivio");
			resultIntent.putExtra("detail", categoria.categoria);
			resultIntent.putExtra("arch", arch);
			
			
			startActivity(resultIntent);		

			break;
			
		case kCUSTOMLISTSATELLITE :
			
			/*
			 * SATELLITE
			 */
			
	    	Archivio archsat =  datasourceArchivio.get(position);
			resultIntent = new Intent().setClass(
    				   getBaseContext(), WebcamActivity.class);
			resultIntent.putExtra("type", "archivio");
			resultIntent.putExtra("detail", "satellite");
			resultIntent.putExtra("arch", archsat);
			

			startActivity(resultIntent);		

			break;
			
		case kCUSTOMLISTEXTRA : 
			// Opens a new radar-mode instance for the tapped category; it is not started for a
			// result.
			Intent intent = new Intent(getBaseContext(), CustomListViewActivity.class);

			Categoria cat = datasourceExtra.get(position);
			
        	intent.putExtra(CustomListViewActivity.LIST_TYPE, CustomListViewActivity.kCUSTOMLISTRADAR);
        	intent.putExtra("CATEGORIA", cat);
        	startActivity(intent);
        	
			break;
			
		default:
			break;
		}
    }
    
	/**
	 * Filters the municipality adapter on every change in the regions screen's search box.
	 */
	private TextWatcher filterTextWatcherReg = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			arrayComuniAdapter.getFilter().filter(s);
		}

	};

	  @Override
	    protected void onDestroy() {
		  super.onDestroy();
		  adView.destroy();
	  }
	  
	  /**
	   * Shows a non-cancelable message whose only button finishes the activity, so acknowledging
	   * it always ends the screen. It is used for empty or failed loads, and callers on a worker
	   * thread post it through runOnUiThread.
	   */
	  public void setDialog(String msg) {

		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
	      builder.setMessage(msg)
		   		.setCancelable(false)
	    	   		.setPositiveButton("OK", new DialogInterface.OnClickListener() 
	    	   		{
		    	   		public void onClick(DialogInterface dialog, int id) 
		    	   		{
		    	   			finish();
				    	}
	    	   		});

	       builder.create();
	       builder.show();
	  }
	  
	  /**
	   * Loads the current mode's data off the UI thread behind a progress dialog, then binds it.
	   * The parameter, progress and result types are not used, and doInBackground returns null.
	   */
	  private class CustomTaskComplete extends AsyncTask<Integer, Integer, Integer> {

		private Context context;
		private ProgressDialog dialog;
		  public CustomTaskComplete(CustomListViewActivity activity) {
			    context = activity;
			    dialog = new ProgressDialog(context);
			    // Touching outside does not close the dialog; onPostExecute dismisses it.
			    dialog.setCanceledOnTouchOutside(false);
			    
			  }
          @Override
          protected void onPreExecute() {
              dialog.setMessage("Loading...");
              dialog.show();
          }
		@Override
		protected Integer doInBackground(Integer... arg0) {
			
        	WebService ws = new WebService(
        			"http://weather.example/mobile/"
        	);
        	
			switch (currentList) {
			// Both region modes read the same region list from the local database; only the
			// binding in onPostExecute differs.
			case kCUSTOMLISTREGIONI :
			case kCUSTOMLISTREGIONIWC :
				// The database helper is opened and closed around each fetch.
				DatabaseManager databaseManager = new DatabaseManager(context);
				datasourceRegioni = databaseManager.fetchRegioni();		
				databaseManager.close();

				break;
			case kCUSTOMLISTPROVINCE : 
	    		
	    	
	    		String response = ws.webInvoke("getListProvinceByIdRegione/" + selectedIdRegione);
	    		// The list exists before parsing starts, so a failure still binds the provinces
	    		// parsed so far.
	    		datasourceProvince = new ArrayList<Provincia>();
	    		
	    		JSONArray jArray;
	    		JSONObject json_data;
				try {
					jArray = new JSONArray(response);

	        		Provincia pr;
	        		
		            for(int i=0;i<jArray.length();i++){
		            	json_data = (JSONObject)jArray.get(i);
		            	pr = new Provincia(json_data);
		            	datasourceProvince.add(pr);
		            }
				} catch (Exception e) {
					// a toast: setDialog would close the map, whose provinces can still be opened
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "Errore di connessione. Chiudi e riprova.", Toast.LENGTH_SHORT).show();
						}
					});
					e.printStackTrace();
				}
	    		
				break;
			case kCUSTOMLISTCOMUNI : 
				// The province id comes from the launching intent's ID extra.
				String selectedProvincia = currentIntent.getStringExtra(ID);

				DatabaseManager databaseManagercom = new DatabaseManager(context);
				datasourceComuni = databaseManagercom.fetchComuniByProvincia(selectedProvincia);
				databaseManagercom.close();
				break;
				
			case kCUSTOMLISTWEBCAM :
				String selectedRegionewc = currentIntent.getStringExtra(ID);
	    		
		    	
	    		String responsewc = ws.webInvoke("getListWebCamByIdRegione/" + selectedRegionewc);
	    		datasourceWebcam = new ArrayList<Webcam>();
	    		
	    		JSONArray jArraywc;
	    		JSONObject json_datawc;
				try {
					jArraywc = new JSONArray(responsewc);

	        		Webcam wc;
		            for(int i=0;i<jArraywc.length();i++){
		            	json_datawc = (JSONObject)jArraywc.get(i);
		            	wc = new Webcam(json_datawc);
		            	datasourceWebcam.add(wc);
		            }
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case kCUSTOMLISTROUTE :
	    		String responseRoute = ws.webInvoke("getListRoute");

	    		datasourceRoutes = new ArrayList<Route>();
	    		
	    		JSONArray jArrayRoute;
	    		JSONObject json_dataRoute;
				try {
					jArrayRoute = new JSONArray(responseRoute);

	        		Route route;
		            for(int i=0;i<jArrayRoute.length();i++){
		            	json_dataRoute = (JSONObject)jArrayRoute.get(i);
		            	route = new Route(json_dataRoute);
		            	datasourceRoutes.add(route);
		            }
				} catch (Exception e) {
					// dialogs must be created on the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setDialog("Lista strade non trovata. Verificare la connessione.");
						}
					});
				e.printStackTrace();
				}
				break;
			case kCUSTOMLISTTRAFFIC :
				String selectedRoute = currentIntent.getStringExtra(ID);
	    		
		    	
	    		// The traffic child gets the road's id_mobile as its ID extra, which is used here.
	    		String responsetraffic = ws.webInvoke("getListViabilitaByIdRoute/" + selectedRoute);
	    		datasourceTraffic = new ArrayList<TrafficNews>();
	    		
	    		JSONArray jArraytraffic;
	    		JSONObject json_datatraffic;
				try {
					jArraytraffic = new JSONArray(responsetraffic);

	        		TrafficNews tn;
		            for(int i=0;i<jArraytraffic.length();i++){
		            	json_datatraffic = (JSONObject)jArraytraffic.get(i);
		            	tn = new TrafficNews(json_datatraffic);
		            	datasourceTraffic.add(tn);
		            }
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Reads saved cities from preferences. An empty value shows the closing dialog, but
			// onPostExecute still binds an empty list.
			case kCUSTOMLISTPREFERITI :

				datasourcePreferiti = new ArrayList<String>();
				SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
				
				String preferitiall = prefs.getString("preferiti", "");
    	   			
		        String preferiti[];
		        if (preferitiall.length() > 0)
		        {
		        	// For example, "A_B_" splits into A and B; the trailing empty piece is
		        	// dropped.
		        	preferiti = preferitiall.split("_");
		        	try {
						Collections.addAll(datasourcePreferiti, preferiti);
					} catch (Exception ex) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setDialog("Nessuna citt\u00e0 ancora selezionata.");
							}
						});
						ex.printStackTrace();
					}
		        } else
		        	runOnUiThread(new Runnable() {
		        		@Override
		        		public void run() {
		        			setDialog("Nessuna citt\u00e0 ancora selezionata.");
		        		}
		        	});
		        
				break;
			case kCUSTOMLISTRADAR :
	    		// Spaces in the category become %20 for the URL path, so "a b" becomes "a%20b";
	    		// other characters are sent unchanged.
	    		String responseRadar = ws.webInvoke("getMixContent/" + mCategoria.categoria.replace(" ", "%20"));

	    		datasourceArchivio = new ArrayList<Archivio>();
	    		
	    		JSONArray jArrayRadar;
	    		JSONObject json_dataRadar;
				try {
					jArrayRadar = new JSONArray(responseRadar);

					Archivio archivio;
		            for(int i=0;i<jArrayRadar.length();i++){
		            	json_dataRadar = (JSONObject)jArrayRadar.get(i);
		            	archivio = new Archivio(json_dataRadar);
		            	datasourceArchivio.add(archivio);
		            }
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case kCUSTOMLISTSATELLITE :
	    		// Satellite uses a fixed path instead of a category.
	    		String responseSatellite = ws.webInvoke("getMixContent/satellite");

	    		datasourceArchivio = new ArrayList<Archivio>();
	    		
	    		JSONArray jArraySatellite;
	    		JSONObject json_dataSatellite;
				try {
					jArraySatellite = new JSONArray(responseSatellite);

					Archivio archivio;
		            for(int i=0;i<jArraySatellite.length();i++){
		            	json_dataSatellite = (JSONObject)jArraySatellite.get(i);
		            	archivio = new Archivio(json_dataSatellite);
		            	datasourceArchivio.add(archivio);
		            }
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case kCUSTOMLISTSEGNALAZIONI :
				
				datasourceSegnalazioni = new ArrayList<Segnalazione>();
				// Reports are fetched by the city id in the launching intent's ID extra.
				String selectedCitta = currentIntent.getStringExtra(ID);
	    		
		    	
	    		String responseSegnalazioni = ws.webInvoke("getListSegnalazioniByParam/c/" + selectedCitta);
	    		
	    		JSONArray jArraySegnalazioni;
	    		JSONObject json_dataSegnalazioni;
				try {
					jArraySegnalazioni = new JSONArray(responseSegnalazioni);

					Segnalazione segnalazione;
		            for(int i=0;i<jArraySegnalazioni.length();i++){
		            	json_dataSegnalazioni = (JSONObject)jArraySegnalazioni.get(i);
		            	segnalazione = new Segnalazione(json_dataSegnalazioni);
		            	datasourceSegnalazioni.add(segnalazione);
		            }
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
				
	      } 
	    	  
			return null;
		}

		 /**
		  * Runs on the UI thread: binds the loaded list for the current mode, then closes the
		  * progress dialog. Extra mode does all its work here by reading preferences, and a mode
		  * with no case, such as kNOVALUE, binds nothing.
		  */
		 @Override
		    protected void onPostExecute(Integer result) {
			  switch (currentList) {
				case kCUSTOMLISTREGIONI : 
					setDatasourceRegioni(datasourceRegioni);
		    		break;
				case kCUSTOMLISTPROVINCE : 
					setDatasourceProvince(datasourceProvince);
		    		break;
					case kCUSTOMLISTCOMUNI : 
						setDatasourceComuni(datasourceComuni);
			    		break;
					case kCUSTOMLISTREGIONIWC : 
						setDatasourceRegioniNormal(datasourceRegioni);
			    		break;
					case kCUSTOMLISTWEBCAM : 
						setDatasourceWebcam(datasourceWebcam);
			    		break;
					case kCUSTOMLISTROUTE : 
						setDatasourceRoutes(datasourceRoutes);
			    		break;
					case kCUSTOMLISTTRAFFIC :
						setDatasourceTraffic(datasourceTraffic);
			    		break;
						
					case kCUSTOMLISTPREFERITI : 
						setDatasourcePreferiti(datasourcePreferiti);
			    		break;
			    		
					case kCUSTOMLISTRADAR :
						setDatasourceRadar(datasourceArchivio);
						break;
					case kCUSTOMLISTSATELLITE :
						setDatasourceRadar(datasourceArchivio);
						break;
					case kCUSTOMLISTSEGNALAZIONI :
						setDatasourceSegnalazioni(datasourceSegnalazioni);
						break;
					case kCUSTOMLISTEXTRA :
						setDatasourceExtra();
						break;
		                    
		            }
			  	// Dismisses only a dialog that is still showing.
			  	if (dialog.isShowing()) {
			  		dialog.dismiss();
			  	}
		    }

		  
	  }

	/**
	 * Filters arrayProvinceAdapter; setDatasourceProvince attaches it to the search box.
	 */
	private TextWatcher filterTextWatcherPro = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			arrayProvinceAdapter.getFilter().filter(s);
		}

	};

	/**
	 * Same as filterTextWatcherReg, but setDatasourceComuni attaches it in municipalities mode.
	 */
	private TextWatcher filterTextWatcherCom = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			arrayComuniAdapter.getFilter().filter(s);
		}

	};

	/**
	 * Only saved-cities mode reacts, with a confirmation dialog. Returning true consumes every
	 * long click, so no click follows it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parentView, View childView, int position, long id) {
		if (currentList == kCUSTOMLISTPREFERITI)
		{
	       AlertDialog.Builder builderAlertDialog;
	       
	       
	       builderAlertDialog = new AlertDialog.Builder(this);
	       builderAlertDialog.setTitle("Elimina");
	       
	       builderAlertDialog.setMessage("Vuoi eliminare questa citt\u00e0 dai preferiti?")
			   		.setCancelable(false)
	    	   		.setPositiveButton("Si", new DialogInterface.OnClickListener() 
	    	   		{
		    	   		public void onClick(DialogInterface dialog, int id) 
		    	   		{
		    	   			
				    	   	// position comes from the long click and indexes the sorted list as it
				    	   	// was bound.
				    	   	String deleteCitta = datasourcePreferiti.get(position);
				    	   	datasourcePreferiti.remove(deleteCitta);
				    	   	setDatasourcePreferiti(datasourcePreferiti);

			    	   		SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
			    	   	    String preferitiall = prefs.getString("preferiti", "");
			    	   			
			    	   	    String preferiti[];
			    	   	    if (preferitiall.length() > 0)
			    	   	    {
			    	   		    String newStringPreferiti = "";
			    	   	    	preferiti = preferitiall.split("_");
			    	   		    try {
				    	   	        for (String aPreferiti : preferiti) {
				    	   	        	if ( ! aPreferiti.equals(deleteCitta))
				    	   	        		newStringPreferiti += aPreferiti + "_";
	
				    	   	        }
	
				    	   	        SharedPreferences.Editor prefsEditor = prefs.edit();
				    	   	        prefsEditor.putString("preferiti", newStringPreferiti);
				    	   	        prefsEditor.apply();
	
				    	   	        // An empty stored string means the last city is gone, so the
				    	   	        // screen closes.
				    	   	        if (newStringPreferiti.length() < 1)
				    	   	        	finish();
				    	   	        }catch (Exception e)
				    	   	        {
				    	   	        	e.printStackTrace();
				    	   	        }
			    	   	    }
	
		    	   	}
	    	   });


	       builderAlertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			    		}
			});

	       builderAlertDialog.create();
	       builderAlertDialog.show();
		}
		return true;
	}

	/**
	 * When the map panel is showing, returns to the region list in place: the mode goes back to
	 * regions, and the region drawable and every province marker are removed so the next region
	 * starts clean. The back image is then hidden. Otherwise the activity finishes.
	 */
	public void backClicked(View view) {
		RelativeLayout rlCentraleMappa = (RelativeLayout) findViewById(R.id.rlCentraleMappa);
    	ImageButtonAlpha imgBack = (ImageButtonAlpha) findViewById(R.id.imgBack);

    	if (rlCentraleMappa != null && rlCentraleMappa.getVisibility() == View.VISIBLE)
    	{
    		currentList = CustomListViewActivity.kCUSTOMLISTREGIONI;
			ListView listViewRegioni = (ListView) findViewById(R.id.listregioni);
			listViewRegioni.setVisibility(View.VISIBLE);

			findViewById(R.id.imgRegione).setBackgroundDrawable(null);
	    	((RelativeLayout)findViewById(R.id.rlRegione)).removeAllViews();

	    	// A zero-length animation to alpha 0, starting after 100 ms and not kept afterwards,
	    	// runs on the back image as it is made invisible.
	    	AlphaAnimation hide = new AlphaAnimation(0f, 0f);
	    	hide.setDuration(0);
	    	hide.setStartOffset(100);
	    	hide.setFillAfter(false); 
	    	imgBack.startAnimation(hide);
	    	imgBack.setVisibility(View.INVISIBLE);
    	} else {
    		finish();
    	}
	}
}
