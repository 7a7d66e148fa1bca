/*
 * Shows a single image with a title, in one of two layouts picked by the "type" extra. For
 * "archivio" an Archivio parcel is shown as an img tag inside a zoomable WebView, under a header
 * naming the "detail" extra. For any other or missing type a Webcam parcel is shown in an
 * ImageView loaded by BitmapManager2, with its caption and a subtitle that opens the provider link
 * in a browser. onActivityResult turns returned results into a new MainActivity for a city name or
 * a new WebcamActivity for a webcam, and the lifecycle methods pair Webtrekk and BugSense sessions
 * and release the ad.
 */
package it.zenladex.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.webtrekk.android.tracking.Webtrekk;

import it.zenladex.BitmapManager2;
import it.zenladex.Model.Archivio;
import it.zenladex.Model.Webcam;
import it.zenladex.R;

public class WebcamActivity extends BaseActivity {
	AdView adView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.webcamdetail);
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

        adView = (AdView)this.findViewById(R.id.adView);           
       	// Initiate a generic request to load it with an ad
       	AdRequest adRequest = new AdRequest.Builder().build();
       	adView.loadAd(adRequest);
       	
        Intent myIntent = getIntent();
        
        // getExtras() must be non-null, so this screen needs at least one extra; a missing "type"
        // falls to the webcam branch, which then needs "wc".
        String type = myIntent.getExtras().getString("type");
		if (type!=null && type.equals("archivio")) { 
	        String typedettaglio = myIntent.getExtras().getString("detail");	        
	        findViewById(R.id.rlHeader).setBackgroundResource(R.drawable.header320);
	        ((TextView)findViewById(R.id.txtHeader)).setText(typedettaglio.toUpperCase());
	        Archivio arch = (Archivio) myIntent.getExtras().getParcelable("arch");
	        
	        ((TextView)findViewById(R.id.txtTitolo)).setText(arch.titolo);
	        try {
	        	     	
	        	((ImageView)findViewById(R.id.imgWebcam)).setVisibility(View.INVISIBLE);
            	WebView webviewArchivio = (WebView)findViewById(R.id.webviewArchivio);
            	// clearCache(true) also drops disk files, so the archive image is fetched anew
            	// each time the screen opens.
            	webviewArchivio.clearCache(true);
            	webviewArchivio.setVisibility(View.VISIBLE);
	 								
	 			WebViewClient client=new WebViewClient() {
					public void onPageFinished(WebView view, String url) { 
						// The progress bar is hidden once the page finishes; the lookup is
						// repeated and null-checked at that moment.
						if (findViewById(R.id.progressBar1) != null)
							findViewById(R.id.progressBar1).setVisibility(View.INVISIBLE); 

					} 
				};
				
				webviewArchivio.setWebViewClient(client);
				webviewArchivio.getSettings().setJavaScriptEnabled(true);		
				webviewArchivio.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

				// The link is HTML-decoded first, then encoded again for the attribute. This keeps
				// entities from being doubled and stops quotes from closing src. For example,
				// "a&amp;b" decodes to "a&b" and is encoded back to "a&amp;b".
				String contenutoImg = "<img src='"+TextUtils.htmlEncode(Html.fromHtml(arch.link).toString())+"' width='100%' />";
				String htmlImg = "<html><body style='margin: 0; padding: 0'>"+contenutoImg+"</body></html>";
				// Wide viewport with overview mode starts the page zoomed out so the 100%-width
				// image fits the screen, while the zoom controls allow enlarging it.
				webviewArchivio.getSettings().setBuiltInZoomControls(true); 
				webviewArchivio.getSettings().setUseWideViewPort(true); 
				webviewArchivio.getSettings().setLoadWithOverviewMode(true); 
			
				// A null mime type lets WebView treat the data as HTML; with no base URL the image
				// link has to be absolute to load.
				webviewArchivio.loadDataWithBaseURL( null, htmlImg, null, "utf-8", null);		    
	
				} catch (Exception ex) {
					ex.printStackTrace();	
			}
		}
		else {	        
			final Webcam wc = (Webcam) myIntent.getExtras().getParcelable("wc");
			
			((TextView)findViewById(R.id.txtTitolo)).setText(wc.titolo);
			((TextView)findViewById(R.id.txtSottoTitolo)).setText("Fonte Webcam");
			findViewById(R.id.txtSottoTitolo).setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					// The same url_fornitore is both the browser target here and the image source
					// loaded below.
					Intent browserIntent = new Intent( Intent.ACTION_VIEW,  Uri.parse(wc.url_fornitore));
					startActivity(browserIntent);	
				}
			});
	   		((TextView)findViewById(R.id.txtDidascalia)).setText(wc.didascalia);
	   		// Long captions shrink to 10 sp; a 41-character caption is resized, while a
	   		// 40-character one keeps the layout size.
	   		if (wc.didascalia.length() > 40) {
	   			((TextView)findViewById(R.id.txtDidascalia)).setTextSize(10);
	   		}
	   		try {
	   			ImageView imgWebcam = (ImageView) findViewById(R.id.imgWebcam);
	   			// Errors while starting the load are only printed, and the screen keeps its title
	   			// and caption.
	   			BitmapManager2.INSTANCE.loadBitmap(wc.url_fornitore, imgWebcam, 320, 150,  (ProgressBar)findViewById(R.id.progressBar1), false);
	   		} catch (Exception ex) {
	   			ex.printStackTrace();
	   		}
    	}
	}
	public void backClicked(View v) {
		finish();

	} 
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		// Codes 0 and 3 act the same: the returned "NOME" opens MainActivity with it as
		// "cittaextra", leaving this screen on the back stack.
		if (requestCode==0) {
			if (resultCode == RESULT_OK) {

		        String selectedNOME = data.getStringExtra("NOME");
		        
		        Intent myIntent = new Intent(this, MainActivity.class);
		        myIntent.putExtra("cittaextra", selectedNOME);
				startActivity(myIntent);
				
			}
		}
		else if (requestCode==3) {
			if (resultCode == RESULT_OK) {
		        String selectedNOME = data.getStringExtra("NOME");
		        Intent myIntent = new Intent(this, MainActivity.class);
		        myIntent.putExtra("cittaextra", selectedNOME);
				startActivity(myIntent);
			}
		}
		
		else if (requestCode==1) {
			if (resultCode == RESULT_OK){
				Webcam wc = (Webcam) data.getExtras().getParcelable("wc");
				Intent myIntent = new Intent(this, WebcamActivity.class);
				myIntent.putExtra("wc", wc);
				startActivity(myIntent);

			}		
	    }
    } 
	
	@Override
    public void onStart()
    {
      super.onStart();
      Webtrekk.activityStart(this);
       
    }
    @Override
    public void onStop()
    {
      Webtrekk.activityStop(this);
      super.onStop();
    }
    @Override
	public void onResume(){
		super.onResume();
		BugSenseHandler.startSession(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		BugSenseHandler.closeSession(this);
	}

	@Override
	protected void onDestroy() {
		// super.onDestroy runs before the ad view is released here.
		super.onDestroy();
		adView.destroy();
	}
}
