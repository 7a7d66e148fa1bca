/*
 * Runs the screen where a user sends a weather report: one weather icon, an optional mood icon, a
 * name and an email, posted to a web service and optionally followed by a Facebook share screen.
 * When online at creation, onCreate builds a location client; its first onConnected reads the last
 * known location and starts IconeTask. IconeTask resolves the city, parses both icon lists from
 * string resources and binds them to two galleries whose listeners record the chosen indexes. The
 * send handlers confirm the city and start SegnalaTask, which reads the city, coordinates, lists
 * and indexes left by the earlier steps. Offline, only an error panel is shown and none of that
 * flow starts.
 */
package it.zenladex.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.google.android.gms.location.LocationServices;
import com.webtrekk.android.tracking.Webtrekk;

import it.zenladex.Adapters.ImageSegnalaAdapter;
import it.zenladex.ErrorPanel;
import it.zenladex.ImageButtonAlpha;
import it.zenladex.LocalizationTracker;
import it.zenladex.MeteoApplication;
import it.zenladex.Model.Icone;
import it.zenladex.Nielsen;
import it.zenladex.R;
import it.zenladex.Util;
import it.zenladex.WebService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The callback interfaces let the location client deliver connection results and location updates
 * straight to this activity.
 */
public class SegnalaActivity extends BaseActivity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

	/**
	 * Keys in the "pref" preferences: SegnalaTask writes the name and the etCognome text under
	 * them before every send, and onCreate reads them back into the form.
	 */
	private static final String MEMO_NOME = "MEMO_NOME";

	private static final String MEMO_EMAIL = "MEMO_EMAIL";

	AdView adView;

	Tracker tracker;

	/**
	 * Keys in the "facebook-credentials" preferences: a non-empty token shows the logout button,
	 * and logoutClicked empties it.
	 */
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String KEY = "facebook-credentials";

	private boolean isAdLoadSuccessful = true;

	private static final String KEYNAME = "YOUR_AD_UNIT_NAME";

	/**
	 * The lists are created only by IconeTask when a city is known, so they stay null until then.
	 */
	private Gallery galleryView, galleryViewUmore;
	private ArrayList<Icone> lstIcone, lstUmore;

	/**
	 * The gallery item last highlighted dark, kept so the next selection can set it back to the
	 * light background.
	 */
	private View lastView = null;

	private View lastViewUmore = null;

	private String citta;

	/**
	 * Start at 0.0 and change only when IconeTask reads a location, so a report can carry 0.0
	 * coordinates if the city lookup threw on the first run.
	 */
	private Double lat = 0.0, lng = 0.0;

	/**
	 * Indexes into lstIcone and lstUmore set by the gallery listeners; positionUmore of -1 means
	 * no mood, and SegnalaTask then omits the mood field.
	 */
	private int positionTempo, positionUmore;

	static final int TIMER = 30000;

	/**
	 * onStart reconnects the client after every stop, so onConnected can run many times; this flag
	 * limits IconeTask to the first connection.
	 */
	private boolean mFirstLocation = true;
	
	private GoogleApiClient mGoogleApiClient;

	Location mCurrentLocation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The interstitial is shown only when more than controlTime milliseconds have passed since
		// pastTime, which is then reset; with a controlTime of 60000 and 90000 ms elapsed, the ad
		// shows and the clock restarts.
		if (new Date().getTime() - MeteoApplication.pastTime 
			    > MeteoApplication.controlTime)
		{
			MeteoApplication.pastTime = new Date().getTime();
			MeteoApplication.showAdInterstitial();
		}
		
		// Sends one screen view under a fixed screen name each time the activity is created.
		tracker = ((MeteoApplication) getApplication())
				.getTracker(MeteoApplication.TrackerName.APP_TRACKER);
		tracker.setScreenName("android.weather-service.example/segnala");
		// Send a screen view.
		tracker.send(new HitBuilders.AppViewBuilder().build());

		setContentView(R.layout.segnala);
		setTextSizes();
		
		// Starts the crash-reporting session; onResume and onPause start and close it again for
		// each foreground period.
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		
		Nielsen.trackWebtrekk(getResources().getString(
				R.string.nielsen_segnala));

		new Nielsen.NielsenTask(getResources().getString(R.string.nielsen_segnala),getApplicationContext()).execute();
		
		galleryView = (Gallery) findViewById(R.id.gallerysegnala);
		galleryViewUmore = (Gallery) findViewById(R.id.galleryumore);

		// Location, ads and form restore run only when online at creation; otherwise
		// mGoogleApiClient and adView stay null, which onStart, onStop and onDestroy check for.
		if (Util.isOnline(getApplicationContext())) {
			
			mGoogleApiClient = new GoogleApiClient.Builder(this)
													.addConnectionCallbacks(this)
													.addOnConnectionFailedListener(this)
													.addApi(LocationServices.API)
													.build();
		
			// Connection is asynchronous; the flow continues in onConnected or stops in
			// onConnectionFailed.
			mGoogleApiClient.connect();

			adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

			((Button) findViewById(R.id.btSegnala))
					.setVisibility(android.view.View.INVISIBLE);
			((Button) findViewById(R.id.btSegnalaCondividi))
					.setVisibility(android.view.View.INVISIBLE);
			((ImageView) findViewById(R.id.imgLinea))
					.setVisibility(android.view.View.INVISIBLE);

			// The send buttons and divider start hidden and appear only if a saved name exists;
			// the watcher below is added after the name is restored, so the restore does not fire
			// it and this block sets visibility itself.
			SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
			// controllo se esiste il salvataggio nelle preferenze
			if (prefs.getString(MEMO_NOME, "").length() > 0) {
				// esisto, visualizzo i dati
				((EditText) findViewById(R.id.etNome)).setText(prefs.getString(
						MEMO_NOME, ""));

				// se ho il salvataggio dei dati si devono attivare i bottoni
				((Button) findViewById(R.id.btSegnala)).
						setVisibility(android.view.View.VISIBLE);
				((Button) findViewById(R.id.btSegnalaCondividi))
						.setVisibility(android.view.View.VISIBLE);
				((ImageView) findViewById(R.id.imgLinea))
						.setVisibility(android.view.View.VISIBLE);
			}
			// The saved email is restored on its own and has no effect on button visibility.
			if (prefs.getString(MEMO_EMAIL, "").length() > 0) {
				// esisto, visualizzo i dati
				((EditText) findViewById(R.id.etCognome)).setText(prefs
						.getString(MEMO_EMAIL, ""));
			}

			((EditText) findViewById(R.id.etNome)).addTextChangedListener(new TextWatcher() {
			    
				// Any edit re-applies the rule, so clearing the name hides both send buttons and
				// no report can be sent without one.
				@Override
				public void afterTextChanged(Editable s) {
				    // i bottoni sono visibili solo se il nome e' compilato
				    if (s.length() > 0)
				    {
				    	((Button) findViewById(R.id.btSegnala))
						.setVisibility(android.view.View.VISIBLE);
						((Button) findViewById(R.id.btSegnalaCondividi))
								.setVisibility(android.view.View.VISIBLE);
						((ImageView) findViewById(R.id.imgLinea))
								.setVisibility(android.view.View.VISIBLE);
				    }
				    else
				    {
				    	((Button) findViewById(R.id.btSegnala))
						.setVisibility(android.view.View.INVISIBLE);
						((Button) findViewById(R.id.btSegnalaCondividi))
								.setVisibility(android.view.View.INVISIBLE);
						((ImageView) findViewById(R.id.imgLinea))
								.setVisibility(android.view.View.INVISIBLE);
				    }
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});
			

			// LOGOUT
			SharedPreferences sPref = getSharedPreferences(KEY, MODE_PRIVATE);

			// A missing token reads as the empty default and keeps the logout button hidden.
			String token = sPref.getString(TOKEN, "");

			if (token.length() > 0) {
				((ImageButtonAlpha) findViewById(R.id.imgLogOut))
						.setVisibility(android.view.View.VISIBLE);
			} else {
				((ImageButtonAlpha) findViewById(R.id.imgLogOut))
						.setVisibility(android.view.View.INVISIBLE);
			}
			// END LOGOUT

		} else {
			// Places the offline error panel inside the root layout, with no location client or
			// ad.
			ErrorPanel panel = new ErrorPanel(
					(ViewGroup) findViewById(R.id.rlMain), this);
			panel.show();
		}

	}

	/**
	 * Applies the shared sp font sizes: fontSize to the text fields and titles, midSmallFontSize
	 * to the two buttons. It looks up views, so it must run after setContentView.
	 */
	public void setTextSizes()
	{
		((EditText) findViewById(R.id.etNome)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 
				MeteoApplication.fontSize);
		((EditText) findViewById(R.id.etCognome)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 
				MeteoApplication.fontSize);
		((TextView) findViewById(R.id.txtUmoreTitle)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 
				MeteoApplication.fontSize);
		((TextView) findViewById(R.id.txtTempoTitle)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 
				MeteoApplication.fontSize);
		((Button) findViewById(R.id.btSegnalaCondividi)).setTextSize(
				TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
		((Button) findViewById(R.id.btSegnala)).setTextSize(
				TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the ad view is loaded only when online at creation
		if (adView != null)
			adView.destroy();
	}

	/**
	 * Started once from onConnected; doInBackground resolves the city and builds both icon lists,
	 * and onPostExecute either binds the galleries or offers only an exit dialog.
	 */
	private class IconeTask extends AsyncTask<Integer, Integer, Integer> {

		private Context context;

		private ProgressDialog dialog;

		/**
		 * The progress dialog is created here and cannot be closed by touching outside it, so it
		 * stays up until onPostExecute dismisses it.
		 */
		public IconeTask(SegnalaActivity activity) {

			this.context = activity;
			this.dialog = new ProgressDialog(this.context);
			dialog.setCanceledOnTouchOutside(false);
		}

		protected void onPreExecute() {
			this.dialog.setMessage("Loading...");
			this.dialog.show();
		}

		protected Integer doInBackground(Integer... params) {

			if (mCurrentLocation != null) {
				try {
					// If the lookup throws, citta becomes "Milano" while lat and lng keep their
					// earlier values, 0.0 on the first run, because they are assigned after the
					// lookup.
					citta = Util.parseFromLocation(getApplicationContext(),
							mCurrentLocation);

					lat = mCurrentLocation.getLatitude();
					lng = mCurrentLocation.getLongitude();
				} catch (Exception ex) {
					// gestire cosa accadde se ci sono problemi di localizzazione
					// con milano settato possiamo consentire agli utenti di
					// segnalare almeno qualcosa.....
					citta = "Milano";
					ex.printStackTrace();

				}
			} else {
				// With no location, citta keeps its previous value, null on the first run, so no
				// lists are built and onPostExecute shows the exit dialog.
				LocalizationTracker tracker = new LocalizationTracker(SegnalaActivity.this, Util.SEGNALA,
						"Nessuna localizzazione trovata");
				tracker.execute();
			}

			// Both lists are built only for a known city; otherwise they stay null and the send
			// path cannot index them.
			if (citta != null && citta.length() > 0) {

				// Weather definitions are a JSON array held in a string resource, with one Icone
				// per element; a parse error stops the loop, keeping the icons read so far.
				String response = context.getString(R.string.segnala_tempo);

				lstIcone = new ArrayList<Icone>();

				try {
					JSONArray jArray = new JSONArray(response);

					Icone icona;
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject obj = (JSONObject) jArray.get(i);
						icona = new Icone(obj);

						lstIcone.add(icona);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// Mood definitions follow the same format and the same partial-list behaviour.
				String response1 = context.getString(R.string.segnala_umore);

				lstUmore = new ArrayList<Icone>();

				try {
					JSONArray jArray = new JSONArray(response1);

					Icone icona;
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject obj = (JSONObject) jArray.get(i);
						icona = new Icone(obj);

						lstUmore.add(icona);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
			// The result is unused; onPostExecute decides from citta alone.
			return null;
		}

		protected void onPostExecute(Integer result) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (citta != null && citta.length() > 0) {
				// Each selection sets the previous item back to light, darkens the new one and
				// stores its index as positionTempo.
				galleryView.setHorizontalFadingEdgeEnabled(false);
				galleryView.setAdapter(new ImageSegnalaAdapter(
						SegnalaActivity.this, lstIcone));

				galleryView
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {

								if (lastView != null) {
									((RelativeLayout) lastView
											.findViewById(R.id.rlOmbra))
											.setBackgroundResource(R.drawable.roundedlight);
								}

								((RelativeLayout) view.findViewById(R.id.rlOmbra))
										.setBackgroundResource(R.drawable.roundeddark);

								lastView = view;
								
							positionTempo = position;
					
							}

							public void onNothingSelected(AdapterView<?> parent) {

							}
						});

				// Preselects the fourth weather icon (index 3) once the listener is attached.
				galleryView.setSelection(3);

				galleryViewUmore.setHorizontalFadingEdgeEnabled(false);
				galleryViewUmore.setAdapter(new ImageSegnalaAdapter(
						SegnalaActivity.this, lstUmore));

				// Moves the mood gallery to index 2 before its listener exists; the call below
				// moves it to index 3 with the listener attached.
				galleryViewUmore.setSelection(2);

				galleryViewUmore
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {

								// The first selection event leaves the mood unset, so a report
								// carries no mood until the user scrolls or taps the mood gallery.
								if (lastViewUmore != null) {
									((RelativeLayout) lastViewUmore
											.findViewById(R.id.rlOmbra))
											.setBackgroundResource(R.drawable.roundedlight);

									((RelativeLayout) view
											.findViewById(R.id.rlOmbra))
											.setBackgroundResource(R.drawable.roundeddark);

									positionUmore = position;
								} else {
									// alla prima selezione nessun umore risulta scelto
									((RelativeLayout) view
											.findViewById(R.id.rlOmbra))
											.setBackgroundResource(R.drawable.roundedlight);

									positionUmore = -1;
								}

								lastViewUmore = view;
							}

							public void onNothingSelected(AdapterView<?> parent) {

							}
						});

				galleryViewUmore.setSelection(3);

				// A tap always picks a mood, even the one reached by the first selection event; it
				// dereferences lastViewUmore, so it needs an earlier onItemSelected to have set
				// it.
				galleryViewUmore
						.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
							public void onItemClick(
									android.widget.AdapterView<?> parent,
									View view, int position, long id) {

								((RelativeLayout) lastViewUmore
										.findViewById(R.id.rlOmbra))
										.setBackgroundResource(R.drawable.roundedlight);

								((RelativeLayout) view
										.findViewById(R.id.rlOmbra))
										.setBackgroundResource(R.drawable.roundeddark);

								positionUmore = position;
							}
						});

			} else {
				// Dialogo per uscire quando ci sono problemi di localizzazione
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SegnalaActivity.this);
				builder.setTitle("Attenzione");
				// The dialog cannot be cancelled, so the only way out is the button that closes
				// the activity.
				builder.setMessage("Coordinate non presenti, riprovare più tardi.")
						.setCancelable(false)
						.setPositiveButton("Esci",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
										finish();
									}
								});

				AlertDialog alert = builder.create();
				alert.show();

			}
		}
	}

	/**
	 * Shows a single-button, non-cancellable message dialog, used for the info text and for error
	 * reports.
	 */
	public void setDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(SegnalaActivity.this);
		/* Settiamo il messaggio da visualizzare */
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
		/* Istanziamo l’oggetto del tipo AlertDialog */
		AlertDialog alert = builder.create();
		/* Mostriamo la dialog */
		alert.show();
	}

	public void backClicked(View v) {
		finish();
	}

	public void infoClicked(View v) {
		setDialog("Per la segnalazione vengono utilizzate le coordinate GPS e/o NETWORK.");
	}

	/**
	 * Clears the stored token and sets the expiry to 1, then hides the tapped button; commit
	 * writes at once, so the next onCreate also keeps the logout button hidden.
	 */
	public void logoutClicked(View v) {

		SharedPreferences sharedPreferences = getApplicationContext()
				.getSharedPreferences(KEY, MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		// Rimuovo il valore del Token settandolo vuoto
		editor.putString(TOKEN, "");
		editor.putLong(EXPIRES, 0x01);

		editor.commit();

		AlphaAnimation animation = new AlphaAnimation(0.0f, 0.0f);
		animation.setDuration(0x00);
		animation.setStartOffset(100);
		animation.setFillAfter(false);
		v.startAnimation(animation);
		v.setVisibility(android.view.View.INVISIBLE);

		Toast.makeText(getApplicationContext(), "Logout Facebook effettuato",
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * Same confirmation as onInviaTapped, but starts SegnalaTask with sharing on; both refuse
	 * while citta is null or empty, as it is before IconeTask resolves a city.
	 */
	public void onCondividiTapped(View v) {
		if (citta != null && citta.length() != 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(SegnalaActivity.this);
			builder.setTitle("Invio segnalazione");
			builder.setMessage("Si desidera inviare la segnalazione per la città di " + citta
					+ "?")
					.setCancelable(true)
					.setNegativeButton("Annulla",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("Conferma",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									new SegnalaTask(SegnalaActivity.this, true).execute();
									dialog.dismiss();

								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			setDialog("Attenzione, coordinate gps non trovate. Impossibile proseguire.");
		}
	}

	/**
	 * Sends without sharing after the user confirms the city shown in the dialog.
	 */
	public void onInviaTapped(View v) {

		if (citta != null && citta.length() != 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(SegnalaActivity.this);
			builder.setTitle("Invio segnalazione");
			builder.setMessage("Si desidera inviare la segnalazione per la città di " + citta
					+ "?")
					.setCancelable(true)
					.setNegativeButton("Annulla",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("Conferma",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									new SegnalaTask(SegnalaActivity.this, false)
											.execute();
									dialog.dismiss();

								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			setDialog("Attenzione, coordinate gps non trovate. Impossibile proseguire.");
		}

	}

	/**
	 * Saves the form, posts the report and, for shares, opens the share screen; it returns null on
	 * success and -1 on failure.
	 */
	private class SegnalaTask extends AsyncTask<Integer, Integer, Integer> {

		private Context context;

		private Boolean isFacebook;
		private ProgressDialog dialog;

		public SegnalaTask(SegnalaActivity activity, Boolean IsFacebook) {

			this.context = activity;
			this.isFacebook = IsFacebook;
			this.dialog = new ProgressDialog(this.context);

		}

		protected void onPreExecute() {

			this.dialog.setMessage("Invio segnalazione in corso...");
			this.dialog.show();

		}

		@Override
		protected Integer doInBackground(Integer... params) {
			try {

				// The name and email are saved before the request, so they are restored next time
				// even if the send fails.
				SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();

				edit.putString(MEMO_NOME, ((EditText) findViewById(R.id.etNome))
						.getText().toString());
				edit.putString(MEMO_EMAIL,
						((EditText) findViewById(R.id.etCognome)).getText()
								.toString());
				edit.commit();

				WebService ws = new WebService(
						"https://weather-service.example/mobile/");
				// Five is only the initial capacity; with a mood the list holds seven fields.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						5);
				nameValuePairs.add(new BasicNameValuePair("nome_localita",
						citta));
				// String.valueOf on the Double writes a plain decimal, for example 45.46 as
				// "45.46", or "0.0" if no location was read.
				nameValuePairs.add(new BasicNameValuePair("lat",
						String.valueOf(lat)));
				nameValuePairs.add(new BasicNameValuePair("lon",
						String.valueOf(lng)));
				nameValuePairs.add(new BasicNameValuePair("user",
						((EditText) findViewById(R.id.etNome)).getText()
								.toString()));
				nameValuePairs.add(new BasicNameValuePair("email",
						((EditText) findViewById(R.id.etCognome)).getText()
								.toString()));
				// lstIcone is null if IconeTask never loaded it, and positionTempo must index into
				// it. Any exception in this block is printed, and onPostExecute then reports the
				// send as failed.
				nameValuePairs.add(new BasicNameValuePair("idfenomeno",
						lstIcone.get(positionTempo).id));

				// The mood field is added only when one was chosen; -1 leaves it out.
				if (positionUmore > -1) {
					nameValuePairs.add(new BasicNameValuePair("umore",
							lstUmore.get(positionUmore).id));
				}

				// webInvokePost returns null when the request failed, so nothing was sent.
				if (ws.webInvokePost("putSegnalazione", nameValuePairs) == null) {
					return -1;
				}

				// Facebook sharing starts only after the post call has returned a response.
				if (isFacebook) {
					Intent fbShareIntent = new Intent(SegnalaActivity.this, FBShareActivity.class);

					if (positionUmore > -1) {
						// With a mood, the message reads, for a city "Roma", weather "Sereno" and
						// mood "Felice": "Città: Roma, Tempo: Sereno<br />, Umore: Felice".
						fbShareIntent.putExtra(FBShareActivity.FIELD_MESSAGE,
								"Città: "
										+ citta
										+ ", Tempo: "
										+ lstIcone.get(positionTempo).fenomeno
										+ "<br />, Umore: "
										+ lstUmore.get(positionUmore).fenomeno);
						fbShareIntent.putExtra(FBShareActivity.FIELD_UMORE, "SI");
						// The weather icon name loses ".png" and "jpg" and is joined to the raw
						// mood icon name, so "sole.png" and "felice.png" give "sole-felice.png".
						fbShareIntent
								.putExtra(
										FBShareActivity.FIELD_TEMPO,
										lstIcone.get(positionTempo).icona
												.replace(".png", "").replace(
														"jpg", "")
												+ "-"
												+ lstUmore.get(positionUmore).icona);
					} else {
						// Without a mood, the share gets a weather-only message, UMORE set to "NO"
						// and the unmodified weather icon name.
						fbShareIntent.putExtra(FBShareActivity.FIELD_MESSAGE,
								"Città: "
										+ citta
										+ "<br />, Tempo: "
										+ lstIcone.get(positionTempo).fenomeno);
						fbShareIntent.putExtra(FBShareActivity.FIELD_UMORE, "NO");
						fbShareIntent.putExtra(FBShareActivity.FIELD_TEMPO,
								lstIcone.get(positionTempo).icona);
					}
					startActivity(fbShareIntent);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				return -1;
			}
			// A null result is the success value that onPostExecute tests for.
			return null;
		}

		protected void onPostExecute(Integer result) {

			// A failed send, plain or shared, shows the connection error. Otherwise the success
			// toast appears only for a plain send.
			if (result != null) {
				setDialog("Errore di connessione. Chiudi e riprova.");
			} else if (!isFacebook) {
				Toast.makeText(getApplicationContext(),
						"Segnalazione inviata con successo, guardala sulla mappa di ZenlaDex-Social!",
						Toast.LENGTH_SHORT).show();
			}

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * The Webtrekk start call pairs with the stop call in onStop; reconnecting here can trigger
	 * onConnected again, which mFirstLocation guards.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Webtrekk.activityStart(this);		
		
		// il client esiste solo se si era online alla creazione
		if (mGoogleApiClient != null) {
			mGoogleApiClient.connect();
		}

	}

	/**
	 * Disconnects the client and stops tracking before the superclass stop.
	 */
	@Override
	public void onStop() {		
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
		Webtrekk.activityStop(this);
		super.onStop();
	}

	/**
	 * Any later update replaces the stored location, but only sends started after it and a new
	 * IconeTask run would use it, and IconeTask runs only once.
	 */
	@Override
	public void onLocationChanged(Location location) {
		// Make sure you keep a reference to the current location for later use
		mCurrentLocation = location;
	}

	/**
	 * Nothing is done here, so IconeTask never starts and the galleries stay empty on a failed
	 * connection.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		
	}

	/**
	 * getLastLocation can give null, in which case IconeTask takes its no-location path.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		// Make sure you keep a reference to the current location for later use
		mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		
		if (mFirstLocation)
		{
			new IconeTask(SegnalaActivity.this).execute();
			
			mFirstLocation = false;
		}			
	}

	/**
	 * A suspension leaves the stored location and the flag unchanged.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		
	}
	
	/**
	 * Resumes the crash-reporting session for this foreground period; onPause closes it.
	 */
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
