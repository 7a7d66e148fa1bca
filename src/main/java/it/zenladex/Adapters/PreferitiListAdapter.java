/*
 * Supplies the rows of a favourites list whose entries are strings holding a name before the first
 * "#" and a region label after it. getView inflates rowpreferiti when no recycled row is passed
 * in, then sizes the row and its icons from the screen dimensions and font sizes in
 * MeteoApplication. It shows exactly one of three icons: a marker on the first row, a heart on the
 * entry whose name equals the "preferito" value stored in the "pref" shared preferences, and a
 * favourites icon on every other row. getCount follows the list reference handed to the
 * constructor.
 */
package it.zenladex.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.zenladex.MeteoApplication;
import it.zenladex.R;

import java.util.ArrayList;

public class PreferitiListAdapter extends BaseAdapter {

	/**
	 * Static, so each new adapter of this class replaces it with an inflater from its own
	 * activity, and every instance then uses the most recent one.
	 */
	private static LayoutInflater inflater = null;
	private Activity activity;
	private ArrayList<String> lstPreferiti;
	
	public PreferitiListAdapter(Activity activity, ArrayList<String> lst){
		this.activity = activity;
		lstPreferiti = lst;	
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();

	}
	
	/**
	 * Any exception, such as an entry with no "#" (split("#")[1] is out of range) or a bad
	 * position, is printed, and convertView is returned as it stands, possibly null or only partly
	 * filled.
	 */
	public View getView(int position, View convertView, final ViewGroup parent){
		try{
			
			String strAll = lstPreferiti.get(position);
			
			if(convertView == null)
				convertView = inflater.inflate(R.layout.rowpreferiti, null);
			
			// Resize Layout
			convertView.findViewById(R.id.layoutPreferiti).getLayoutParams().height = MeteoApplication.heightScreen * 8/100;

			((TextView)convertView.findViewById(R.id.txtNome)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
			// A name longer than 15 characters replaces the size set just above with 11, which
			// setTextSize(float) reads as scaled pixels; for example, a 16-character name gets
			// 11sp.
			if(strAll.split("#")[0].toString().length() > 15)
				((TextView)convertView.findViewById(R.id.txtNome)).setTextSize((float) 11.0);
			
			((TextView)convertView.findViewById(R.id.txtNome)).setText(strAll.split("#")[0].toString());

			((TextView)convertView.findViewById(R.id.txtRegione)).setText(strAll.split("#")[1].toString());
			
			((TextView)convertView.findViewById(R.id.txtRegione)).setTextSize(TypedValue.COMPLEX_UNIT_SP,  MeteoApplication.midSmallFontSize);
			
			// On the first row the marker is 9% of the screen width, with height 1.0526 times that
			// width; for a width of 1080, that is 9720/100 = 97 wide and (int)102.1 = 102 high.
			// The favourite check below can still swap it for the heart.
			if(position == 0){
				ImageView imgPoi = (ImageView)convertView.findViewById(R.id.imgPoi);
				imgPoi.setVisibility(ImageView.VISIBLE);
				imgPoi.getLayoutParams().width = 9 * MeteoApplication.widthScreen / 100;
				imgPoi.getLayoutParams().height = (int) (1.0526 * imgPoi.getLayoutParams().width);
				
				((ImageView)convertView.findViewById(R.id.imgPreferiti)).setVisibility(ImageView.GONE);
				((ImageView)convertView.findViewById(R.id.imgCuore)).setVisibility(ImageView.GONE);
			}
			
			// The preferences are read on every bind, so a change to the stored favourite appears
			// the next time a row is drawn.
			SharedPreferences sharedpreferences = activity.getSharedPreferences("pref",Context.MODE_PRIVATE); //Load the app preferences
			String strPreferito = sharedpreferences.getString("preferito", "");
			
			// The favourite's heart hides both other icons, even on the first row. Its height is
			// the width divided by 1.0714, so a width of 97 gives 90.
			if(strPreferito.equals(strAll.split("#")[0].toString()))
			{
				((ImageView)convertView.findViewById(R.id.imgPreferiti)).setVisibility(ImageView.GONE);				
				ImageView imgCuore = (ImageView)convertView.findViewById(R.id.imgCuore);
				imgCuore.setVisibility(ImageView.VISIBLE);
				imgCuore.getLayoutParams().width = 9 * MeteoApplication.widthScreen / 100;
				imgCuore.getLayoutParams().height = (int) (imgCuore.getLayoutParams().width / 1.0714);
				
				((ImageView)convertView.findViewById(R.id.imgPoi)).setVisibility(ImageView.GONE);
			}
			else if(position > 0)
			{
				// The favourites icon height is the width divided by 1.25, so a width of 97 gives
				// 77. The other two icons are hidden because convertView may be a recycled row
				// that showed them.
				ImageView imgPreferiti = (ImageView)convertView.findViewById(R.id.imgPreferiti);
				imgPreferiti.setVisibility(ImageView.VISIBLE);
				imgPreferiti.getLayoutParams().width = 9 * MeteoApplication.widthScreen / 100;
				imgPreferiti.getLayoutParams().height = (int) (imgPreferiti.getLayoutParams().width / 1.25);
				((ImageView)convertView.findViewById(R.id.imgCuore)).setVisibility(ImageView.GONE);
				((ImageView)convertView.findViewById(R.id.imgPoi)).setVisibility(ImageView.GONE);
			}
				
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return convertView;
	}

	/**
	 * A null list yields zero rows instead of an exception.
	 */
	public int getCount() {
		return (lstPreferiti != null ? lstPreferiti.size() : 0);
	}

	/**
	 * Returns the position boxed as an Integer, not the entry string.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
}
