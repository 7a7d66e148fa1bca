/*
 * Lists Comune names and narrows them through a database search as the user types. The Filter from
 * getFilter queries DatabaseManager.fetchComuniByName in performFiltering. publishResults swaps
 * the returned list into lstComuni and calls notifyDataSetChanged, after which getCount and
 * getView read the new list. A query shorter than two characters publishes a null list, which
 * empties the rows.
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

import it.zenladex.DatabaseManager;
import it.zenladex.MeteoApplication;
import it.zenladex.Model.Comune;
import it.zenladex.R;

import java.util.ArrayList;

public class ComuniListAdapter extends BaseAdapter implements Filterable {
    private Activity activity;
    /**
     * Public, and replaced as a whole on each filter result, so a reference held elsewhere does
     * not follow later searches.
     */
    public ArrayList<Comune> lstComuni;
    private static LayoutInflater inflater = null;
    public ComuniListAdapter(Activity a, ArrayList<Comune> d) {
        activity = a;
        lstComuni = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Zero when a short query has published a null list.
        return (lstComuni!=null)?lstComuni.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Comune.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        try
        {
            Comune comune = lstComuni.get(position);
            if(convertView==null)
                vi = inflater.inflate(R.layout.rowregioni, null);

            ((TextView)vi.findViewById(R.id.txtNome)).setText(comune.nome);
            ((TextView)vi.findViewById(R.id.txtNome)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return vi;
    }

    @Override
    public Filter getFilter() {
        return new Filter()
        {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                lstComuni = (ArrayList<Comune>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            // Android's Filter calls this on a worker thread and publishResults on the UI thread,
            // so the database query stays off the UI thread.
            @Override
            protected FilterResults performFiltering(CharSequence textoBusqueda) {
                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                DatabaseManager dbmanager = new DatabaseManager(activity);

                // Example: null or "R" gives a null, zero-count result, while "Ro" runs
                // fetchComuniByName("Ro").
                if (textoBusqueda!=null && textoBusqueda.toString().length()>1) {
                    ArrayList<Comune> lstInterna = dbmanager.fetchComuniByName(textoBusqueda.toString());
                    results.values = lstInterna;
                    results.count = lstInterna.size();
                } else {
                    synchronized (lstComuni) {
                        results.values = null;
                        results.count = 0;
                    }
                }
                return results;
            }
        };
    }
}
