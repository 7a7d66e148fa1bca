/*
 * Shows a list of Route names, one text view per rowviabilita row, sized from
 * MeteoApplication.fontSize. Rows are inflated only when no recycled view is passed in, and the
 * list given to the constructor is indexed directly.
 */
package it.zenladex.Adapters;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.zenladex.MeteoApplication;
import it.zenladex.Model.Route;
import it.zenladex.R;

import java.util.ArrayList;

public class ViabilitaListAdapter extends BaseAdapter {

	private static LayoutInflater inflater = null;
	private Activity activity;
	private ArrayList<Route> lstRoutes;
	
	public ViabilitaListAdapter(Activity activity, ArrayList<Route> lst){
		this.activity = activity;
		this.lstRoutes = lst;
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * An out-of-range position or a null element throws, and the exception is caught and printed;
	 * convertView is then returned unchanged.
	 */
	public View getView(int position, View convertView, final ViewGroup parent){
		try{
			
			Route route = lstRoutes.get(position);
			
			if(convertView == null)
				convertView = inflater.inflate(R.layout.rowviabilita, null);
			
			((TextView)convertView.findViewById(R.id.txtNome)).setText(route.nome);
			((TextView)convertView.findViewById(R.id.txtNome)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return convertView;
	}

	/**
	 * A null list gives zero rows instead of an exception.
	 */
	public int getCount() {
		return (lstRoutes != null ? lstRoutes.size() : 0);
	}

	/**
	 * Returns the position itself, not the Route.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
}
