/*
 * Posts a forecast to Facebook as a link share built from Intent extras: a message, an icon file
 * name, and a flag that picks the mood-icon folder. With an icon name present the share dialog
 * opens at once; otherwise the user is asked first, and "no" closes the activity. share() builds
 * the link content and shows the SDK ShareDialog, or finishes when a link share cannot be shown.
 * The activity sets no layout and finishes as soon as an activity result arrives, after passing it
 * to the CallbackManager.
 */
package it.zenladex.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import it.zenladex.R;

public class FBShareActivity extends Activity {
	
	/**
	 * DettaglioAllActivity sets only the message and tempo extras, so isUmore is null for its
	 * shares.
	 */
	public static final String FIELD_MESSAGE = "facebookMessage";
	public static final String FIELD_TEMPO = "tempoMessage";
	public static final String FIELD_UMORE = "umoreMessage";
	
	CallbackManager callbackManager; 
	ShareDialog shareDialog;
	private String messageToPost;
	private String imageTempo;
	private String isUmore; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The SDK is initialised before the CallbackManager and ShareDialog are created.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
	    shareDialog = new ShareDialog(this);

		messageToPost = getIntent().getStringExtra(FIELD_MESSAGE);
		imageTempo = getIntent().getStringExtra(FIELD_TEMPO);
    	isUmore = getIntent().getStringExtra(FIELD_UMORE);
	
		if (messageToPost == null) {
			// Substituted so that Html.fromHtml in share() always receives text.
			messageToPost = "[empty]";
		}
		
		if (imageTempo != null && imageTempo.length() > 0) { 
    		share();
    	} else {
    		String stringPost = getResources().getString(R.string.lbl_fb_post_messagewithout);
    		AlertDialog.Builder builder = new AlertDialog.Builder(FBShareActivity.this);
    		builder.
    			setTitle(R.string.lbl_fb_post_title).
    			setMessage(stringPost).
    			setCancelable(false).
    			setPositiveButton(R.string.lbl_yes, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int id) {
    					share();
    				}
    			}).
    			setNegativeButton(R.string.lbl_no, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int id) {
    					finish();
    				}
    			});
    		AlertDialog alert = builder.create();
    		alert.show();
    	}
	}
	
	protected void share() {
		// When Facebook cannot show a link share, nothing is displayed and the activity closes.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			
			String imageUrl;
			// Only "SI" selects the umore subfolder of the icons path; any other value, null
			// included, uses the main icons folder.
			if (isUmore != null && isUmore.equals("SI")) {
				imageUrl = "http://forecast.example/resources/images_for_css/icone-previsioni/umore/" + imageTempo;
			} else {
				imageUrl = "http://forecast.example/resources/images_for_css/icone-previsioni/" + imageTempo;
			}
			
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
			.setContentTitle("Segnala il meteo e condividi il tuo umore!")
			.setContentDescription(Html.fromHtml(messageToPost).toString() + ". ZenlaDex App - disponibile su Google Play e Apple Store, scaricala gratis!")
			// A share confirmed without an icon carries no image.
			.setImageUrl(imageTempo != null && imageTempo.length() > 0 ? Uri.parse(imageUrl) : null)
			.setContentUrl(Uri.parse("http://forecast.example/news/app-android/"))
			.build();
			
			// The activity stays open behind the dialog until a result comes back.
			shareDialog.show(linkContent);
			
		} else {
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
		// Finishes whatever the result, after the callback manager has seen it.
		finish();
	}
}
