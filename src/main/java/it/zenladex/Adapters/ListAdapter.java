/*
 * Binds each DettaglioDay in a list to a rowora view. Each row shows the hour text, the
 * temperature, the precipitation amount and probability rendered from HTML, and a small weather
 * icon found by name among the drawables. No holder is kept, so every bind looks up each child
 * view again.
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
import android.widget.TextView;

import it.zenladex.MeteoApplication;
import it.zenladex.Model.DettaglioDay;
import it.zenladex.R;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<DettaglioDay> lstDettaglio;
    /**
     * Static, so every instance shares it; each constructor overwrites it.
     */
    private static LayoutInflater inflater = null;
    public ListAdapter(Activity a, ArrayList<DettaglioDay> d) {
        activity = a;
        lstDettaglio = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return (lstDettaglio!=null)?lstDettaglio.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the DettaglioDay.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;

        // The item is read before inflating and there is no try block, so an out-of-range position
        // throws to the caller.
        DettaglioDay dettaglio = lstDettaglio.get(position);
        if(convertView==null) vi = inflater.inflate(R.layout.rowora, null);

        ((TextView) vi.findViewById(R.id.txtOra)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
        ((TextView) vi.findViewById(R.id.txtTemp)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
        ((TextView) vi.findViewById(R.id.txtPrecipitazioni)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
        ((TextView) vi.findViewById(R.id.txtPrecipitazioniBis)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);

        ((TextView) vi.findViewById(R.id.txtOra)).setText(dettaglio.ora_testo_ita);
        ((TextView) vi.findViewById(R.id.txtTemp)).setText(dettaglio.temp+"°");
        ((TextView) vi.findViewById(R.id.txtPrecipitazioni)).setText(Html.fromHtml(dettaglio.prec_misura));
        ((TextView) vi.findViewById(R.id.txtPrecipitazioniBis)).setText(Html.fromHtml(dettaglio.precipitazioni_probabilita));
        
        // Strips ".png" or ".gif" and appends "_small", e.g. "x.png" becomes "x_small"; an unknown
        // name gives id 0.
        int id = activity.getResources().getIdentifier(dettaglio.tempo_previsto_icona.replace(".png","").replace(".gif","") + "_small", "drawable", "it.zenladex");
        ((ImageView) vi.findViewById(R.id.imgday)).setImageResource(id);

        return vi;
    }

    /**
     * True when Double.parseDouble accepts the string, surrounding whitespace included. Any
     * exception, such as for null or "abc", gives false.
     */
    public static boolean isNumeric(String str)
    {
        boolean toReturn=false;
        try
        {
            Double.parseDouble(str);
            toReturn=true;
        }
        catch(Exception nfe){}
        return toReturn;
    }
}
