/*
 * Shows webcam rows from rowwebcam, each with a title sized from MeteoApplication.fontSize and a
 * thumbnail from url_image_mini. The thumbnail is requested through BitmapManager2.INSTANCE
 * together with the row's own progress bar. The constructor's list is held by reference and
 * indexed directly by position.
 */
package it.zenladex.Adapters;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.zenladex.BitmapManager2;
import it.zenladex.MeteoApplication;
import it.zenladex.Model.Webcam;
import it.zenladex.R;

import java.util.ArrayList;

public class WebcamListAdapter extends BaseAdapter {

	private static LayoutInflater inflater = null;
	private Activity activity;
	private ArrayList<Webcam> lstWebcam;
	
	public WebcamListAdapter(Activity activity, ArrayList<Webcam> lst){
		this.activity = activity;
		this.lstWebcam = lst;
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Exceptions are printed and convertView is returned as it stands, possibly null or only
	 * partly filled.
	 */
	public View getView(int position, View convertView, final ViewGroup parent){
		try{
			
			Webcam webcam = lstWebcam.get(position);
			
			if(convertView == null)
				convertView = inflater.inflate(R.layout.rowwebcam, null);
			
			ImageView imgWebcam = (ImageView)convertView.findViewById(R.id.imgWebcam);
			
			((TextView)convertView.findViewById(R.id.txtNome)).setText(webcam.titolo);
			
			((TextView)convertView.findViewById(R.id.txtNome)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
			
			// The thumbnail is requested on every bind, including for recycled rows, with no check
			// on the URL.
			BitmapManager2.INSTANCE.loadBitmap(webcam.url_image_mini, imgWebcam, 320, 150, (ProgressBar)convertView.findViewById(R.id.progressBar1),false);
	
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return convertView;
	}

	/**
	 * A null list gives zero rows.
	 */
	public int getCount() {
		return (lstWebcam != null ? lstWebcam.size() : 0);
	}

	/**
	 * Returns the position, not the Webcam.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
}
