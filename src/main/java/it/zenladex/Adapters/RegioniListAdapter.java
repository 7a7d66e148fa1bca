/*
 * Provides a filterable list of Regione names in rowregioni rows, following the same pattern as
 * the province list with two differences. The constructor copies the given list into two new
 * ArrayLists, so later changes to the caller's list do not reach the adapter. publishResults sends
 * both a changed and an invalidated notification. getView and getCount read subRegioni, which
 * getFilter's Filter replaces with each result.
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
import it.zenladex.Model.Regione;
import it.zenladex.R;

import java.util.ArrayList;

public class RegioniListAdapter extends BaseAdapter implements Filterable {

	private static LayoutInflater inflater = null;
	private Activity activity;
	private ArrayList<Regione> lstRegioni;
	/**
	 * Starts as a copy separate from lstRegioni; after a null or short constraint it becomes the
	 * very same object as lstRegioni.
	 */
	public ArrayList<Regione> subRegioni;
	
	public RegioniListAdapter(Activity activity, ArrayList<Regione> lst){
		this.activity = activity;
		// Both lists are filled from lst with addAll, which throws NullPointerException if lst is
		// null.
		this.lstRegioni = new ArrayList<Regione>();
		this.subRegioni = new ArrayList<Regione>();
		this.lstRegioni.addAll(lst);
		this.subRegioni.addAll(lst);
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
		
	/**
	 * Positions index subRegioni, so after filtering they refer to the matching subset. Exceptions
	 * are printed and the current convertView is returned.
	 */
	public View getView(int position, View convertView, final ViewGroup parent){
		try{
			
			Regione reg = subRegioni.get(position);
			
			if(convertView == null)
				convertView = inflater.inflate(R.layout.rowregioni, null);
			
			((TextView)convertView.findViewById(R.id.txtNome)).setText(reg.nome);
			((TextView)convertView.findViewById(R.id.txtNome)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return convertView;
	}

	public int getCount() {
		return (subRegioni != null ? subRegioni.size() : 0);
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	 /**
	  * Returns a new Filter on each call; its performFiltering runs off the UI thread and its
	  * publishResults on it.
	  */
	 public  Filter getFilter() {

		 Filter filter = new Filter() {
		      @SuppressWarnings("unchecked")
		    @Override
		      protected void publishResults(CharSequence constraint, FilterResults results) {

		        // Observers are told the data changed and then that it is invalidated, in that
		        // order.
		        subRegioni = (ArrayList<Regione>) results.values; // has the filtered values
		        notifyDataSetChanged();  // notifies the data with new filtered values
		        notifyDataSetInvalidated();
		      }

		      @Override
		      protected FilterResults performFiltering(CharSequence constraint) {

		        FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
		        ArrayList<Regione> FilteredArrList = new ArrayList<Regione>();
		        Regione regione;
		        
		        // Constraints of 3 or more characters keep regions whose upper-cased name contains
		        // the upper-cased constraint; for example, "lom" matches "Lombardia". Anything
		        // shorter restores everything.
		        if (constraint != null && constraint.toString().length() > 2)
		        {  
		             for(int i = 0; i < lstRegioni.size(); i++) {
		              
		             regione = lstRegioni.get(i);
		             
		             if(regione.nome.toUpperCase().contains(constraint.toString().toUpperCase()))
		            	 FilteredArrList.add(regione);
		            
		            }
		            
		            results.values = FilteredArrList;
		            results.count = FilteredArrList.size();

		          }
		        else
		        {
		        		 // Inside the anonymous class, this is the Filter object, not the adapter,
		        		 // so the lock is held on the Filter. The full list goes out by reference,
		        		 // not as a copy.
		        		 synchronized(this){
		        		 
		                     results.values = lstRegioni;                 
		                     results.count = lstRegioni.size(); 
		        		 }
			             
		        }
		        return results;
		      }
		    };

		    return filter;
	 }
}
