/*
 * Provides a filterable list of Provincia names in rowregioni rows. lstProvince holds the full
 * list and subProvince the rows on display; the constructor points both at the same list it
 * receives. getView and getCount read only subProvince. The Filter from getFilter builds a result
 * from lstProvince in performFiltering, then publishResults swaps that result into subProvince and
 * notifies observers.
 */
package it.zenladex.Adapters;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import it.zenladex.MeteoApplication;
import it.zenladex.Model.Provincia;
import it.zenladex.R;

import java.util.ArrayList;

public class ProvinceListAdapter extends BaseAdapter implements Filterable {

	private static LayoutInflater inflater = null;
	private Activity activity;
	private ArrayList<Provincia> lstProvince;
	/**
	 * Positions passed to getView index this list, not lstProvince. publishResults replaces the
	 * list object here rather than changing its contents.
	 */
	public ArrayList<Provincia> subProvince;
	
	public ProvinceListAdapter(Activity activity, ArrayList<Provincia> lst){
		this.activity = activity;
		this.lstProvince = lst;
		subProvince = lst;
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * After a filter, position n is the nth match. Exceptions are printed and the current
	 * convertView is returned.
	 */
	public View getView(int position, View convertView, final ViewGroup parent){
		try{
			
			Provincia prov = subProvince.get(position);
			
			if(convertView == null)
				convertView = inflater.inflate(R.layout.rowregioni, null);
			
			((TextView)convertView.findViewById(R.id.txtNome)).setText(prov.nome);
			((TextView)convertView.findViewById(R.id.txtNome)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return convertView;
	}

	public int getCount() {
		return (subProvince != null ? subProvince.size() : 0);
	}

	/**
	 * Returns the position itself, not the Provincia at it.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	 /**
	  * Each call makes a new Filter. Android's Filter runs performFiltering on a worker thread and
	  * publishResults on the UI thread.
	  */
	 public  Filter getFilter() {

		 Filter filter = new Filter() {
		      @SuppressWarnings("unchecked")
		    @Override
		      protected void publishResults(CharSequence constraint, FilterResults results) {

		        subProvince = (ArrayList<Provincia>) results.values; // has the filtered values
		        notifyDataSetChanged();  // notifies the data with new filtered values
		      }

		      @Override
		      protected FilterResults performFiltering(CharSequence constraint) {

		        FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
		        ArrayList<Provincia> FilteredArrList = new ArrayList<Provincia>();
		        Provincia provincia;
		        
		        // Three or more characters filter by case-insensitive substring, so "mil" keeps
		        // "Milano". A null constraint or a shorter one, such as "mi", restores the full
		        // list.
		        if (constraint != null && constraint.toString().length() > 2)
		        {  
		             for(int i = 0; i < lstProvince.size(); i++) {
		              
		             provincia = lstProvince.get(i);
		             
		             if(provincia.nome.toUpperCase().contains(constraint.toString().toUpperCase()))
		            	 FilteredArrList.add(provincia);
		            
		            }
		            
		            results.values = FilteredArrList;
		            results.count = FilteredArrList.size();

		          }
		        else
		        {
		        		 // This branch returns lstProvince itself rather than a copy, so after
		        		 // publishing, subProvince and lstProvince are again the same object.
		        		 synchronized(lstProvince){
		        		 
		                     results.values = lstProvince;                 
		                     results.count = lstProvince.size(); 
		        		 }
			             
		        }
		        return results;
		      }
		    };

		    return filter;
	 }
}
