/*
 * Shows traffic news rows from rowtraffic, each with a description rendered from HTML by
 * Html.fromHtml, a time, and up to two images requested through BitmapManager2.INSTANCE. The first
 * image is requested on every bind with the row's progress bar. The second follows the rule in the
 * comment inside getView. The list passed to the constructor is held by reference and indexed
 * directly by position.
 */
package it.zenladex.Adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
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
import it.zenladex.Model.TrafficNews;
import it.zenladex.R;

import java.util.ArrayList;

public class TrafficListAdapter extends BaseAdapter {

	/**
	 * Static: each constructor call replaces the inflater for every instance.
	 */
	private static LayoutInflater inflater = null;
	private Activity activity;
	private ArrayList<TrafficNews> lstTraffic;
	
	public TrafficListAdapter(Activity activity, ArrayList<TrafficNews> lst){
		this.activity = activity;
		lstTraffic = lst;
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Any exception is printed and convertView is returned as it stands, which may be null if
	 * inflation had not yet happened.
	 */
	public View getView(int position, View convertView, final ViewGroup parent){
		try{
			
			TrafficNews traffic = lstTraffic.get(position);
			
			if(convertView == null)
				convertView = inflater.inflate(R.layout.rowtraffic, null);
			
			ImageView imgTraffic = (ImageView)convertView.findViewById(R.id.imgTraffic);
			ImageView imgTrafficBis = (ImageView)convertView.findViewById(R.id.imgTrafficBis);
			((TextView)convertView.findViewById(R.id.txtTraffic)).setText(Html.fromHtml(traffic.description));
			((TextView)convertView.findViewById(R.id.txtOra)).setText(traffic.Ora);
			((TextView)convertView.findViewById(R.id.txtTraffic)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
			((TextView)convertView.findViewById(R.id.txtOra)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
			
			// Unlike the second image, there is no null or empty check on icona_url here; both
			// requests pass the same size arguments, 320 and 150.
			BitmapManager2.INSTANCE.loadBitmap(traffic.icona_url, imgTraffic, 320, 150, (ProgressBar)convertView.findViewById(R.id.progressBar1),false);
	
			// The second image loads only for a non-null, non-empty URL, and without a progress
			// bar; otherwise it is cleared, as a recycled row may still show another item's.
			if(traffic.icona_url_2 != null && traffic.icona_url_2.length()>0)
				BitmapManager2.INSTANCE.loadBitmap(traffic.icona_url_2, imgTrafficBis, 320, 150, null,false);
			else
				imgTrafficBis.setImageDrawable(null);
			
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
		return (lstTraffic != null ? lstTraffic.size() : 0);
	}

	/**
	 * Returns the position, not the TrafficNews.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
}
