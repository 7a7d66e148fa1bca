/*
 * Builds rows of weather reports (Segnalazione), grouped under a location header. Each row shows
 * an icon found by looking up a drawable named after seg.icona without ".png", plus the time, the
 * user name with CRLF removed, and the sky description. The header (rlTextLuogo) appears on the
 * first row when it has a label, and on any later row whose label differs from the previous row's.
 * Header rows get the roundedbottom background and other rows get rounded, so list order decides
 * the grouping.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.zenladex.MeteoApplication;
import it.zenladex.Model.Segnalazione;
import it.zenladex.R;

import java.util.ArrayList;

public class SegnalazioniListAdapter extends BaseAdapter {

	private static LayoutInflater inflater = null;
	private Activity activity;
	private ArrayList<Segnalazione> lstSegnalazioni;
	
	public SegnalazioniListAdapter(Activity activity, ArrayList<Segnalazione> lst){
		this.activity = activity;
		this.lstSegnalazioni = lst;
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public View getView(int position, View convertView, final ViewGroup parent){
		try{
			
			// Positions index lstSegnalazioni directly, and the entry at position-1 is also read,
			// so reordering the list changes which rows get headers.
			Segnalazione seg = lstSegnalazioni.get(position);
			
			if(convertView == null)
				convertView = inflater.inflate(R.layout.rowsegnalazioni, null);
			
			// Imposto Icona
			ImageView imgTempo = (ImageView)convertView.findViewById(R.id.imgTempo);
			// The icon file name without ".png" must match a drawable name in the it.zenladex
			// package.
			int resourceId = activity.getResources().getIdentifier(seg.icona.replace(".png", ""), "drawable", "it.zenladex");
			// Resources.getIdentifier returns 0 when no drawable in it.zenladex has that name.
			imgTempo.setImageResource(resourceId);
			
			((TextView)convertView.findViewById(R.id.txtDescrizione)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
			
			// The first row has no predecessor to compare with, so it shows the header whenever
			// its label is non-null.
			if(position == 0)
			{
				if(seg.label_segnalazione != null)
				{
					((TextView)convertView.findViewById(R.id.txtLocalita)).setText(seg.label_segnalazione);
					
					// Label length picks the header text size: over 55 characters uses fontSize,
					// 46 to 55 uses bigFontSize, and 45 or fewer uses midSmallFontSize. For
					// example, a 50-character label gets bigFontSize.
					if(seg.label_segnalazione.length() > 55)
						((TextView)convertView.findViewById(R.id.txtLocalita)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
					else if(seg.label_segnalazione.length() > 45)
						((TextView)convertView.findViewById(R.id.txtLocalita)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.bigFontSize);
					else
						((TextView)convertView.findViewById(R.id.txtLocalita)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
					
					((RelativeLayout)convertView.findViewById(R.id.rlTextLuogo)).setVisibility(ImageView.VISIBLE);
					((LinearLayout)convertView.findViewById(R.id.rlContenuto)).setBackgroundResource(R.drawable.roundedbottom);
				}
				else
				{
					((RelativeLayout)convertView.findViewById(R.id.rlTextLuogo)).setVisibility(ImageView.GONE);
					((LinearLayout)convertView.findViewById(R.id.rlContenuto)).setBackgroundResource(R.drawable.rounded);
				}
			}
			else if(seg.label_segnalazione != null && lstSegnalazioni.get(position).label_segnalazione != null &&
					!seg.label_segnalazione.equals(lstSegnalazioni.get(position-1).label_segnalazione))
			{
				((TextView)convertView.findViewById(R.id.txtLocalita)).setText(seg.label_segnalazione);
				
				// Reached for a later row whose label is non-null and not equal to the previous
				// row's label, including when the previous one is null. A run of equal consecutive
				// labels therefore shows its header only once, and the size thresholds repeat
				// those of the first row. The else branch must hide the header, because a recycled
				// row may still show one.
				if(seg.label_segnalazione.length() > 55)
					((TextView)convertView.findViewById(R.id.txtLocalita)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
				else if(seg.label_segnalazione.length() > 45)
					((TextView)convertView.findViewById(R.id.txtLocalita)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.bigFontSize);
				else
					((TextView)convertView.findViewById(R.id.txtLocalita)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
				
				((RelativeLayout)convertView.findViewById(R.id.rlTextLuogo)).setVisibility(ImageView.VISIBLE);
				((LinearLayout)convertView.findViewById(R.id.rlContenuto)).setBackgroundResource(R.drawable.roundedbottom);
			}
			else
			{
				((RelativeLayout)convertView.findViewById(R.id.rlTextLuogo)).setVisibility(ImageView.GONE);
				((LinearLayout)convertView.findViewById(R.id.rlContenuto)).setBackgroundResource(R.drawable.rounded);
			}
			
			((TextView)convertView.findViewById(R.id.txtOra)).setText(seg.oraita);
			((TextView)convertView.findViewById(R.id.txtUtente)).setText(seg.nomeutente.replace("\r\n", ""));
			((TextView)convertView.findViewById(R.id.txtDescrizione)).setText(seg.statocielo);
			
			((TextView)convertView.findViewById(R.id.txtOra)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
			((TextView)convertView.findViewById(R.id.txtUtente)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
		}
		catch(Exception ex){
			// A null icona or nomeutente throws NullPointerException here, leaving the row partly
			// filled.
			ex.printStackTrace();
		}
		
		return convertView;
	}

	/**
	 * A null list gives zero rows.
	 */
	public int getCount() {
		return (lstSegnalazioni != null ? lstSegnalazioni.size() : 0);
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

}
