/*
 * Binds one day of a SevenDays forecast list to a galleryitem view per position. The child views
 * are cached in a ViewHolder stored as the view's tag, so recycled views skip the lookups. Each
 * bind sets min and max temperature, wind, precipitation, forecast label, humidity, pressure and a
 * weather icon picked by name from the drawables. Only the first position also gets the current
 * temperature and visibility. Font sizes are reapplied from MeteoApplication on every bind.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import it.zenladex.MeteoApplication;
import it.zenladex.Model.SevenDays;
import it.zenladex.R;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<SevenDays> lstSeven;
    private static LayoutInflater inflater = null;
    public ImageAdapter(Activity a, ArrayList<SevenDays> d) {
        activity = a;
        lstSeven = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must not be null here, since its size is read directly.
        return lstSeven.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the SevenDays item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Child views are looked up once per inflated view and kept in the holder; a recycled view
        // brings its holder back through getTag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.galleryitem, null);
            holder = new ViewHolder();

            holder.txtMin = (TextView)vi.findViewById(R.id.txtMin);
            holder.txtMax = (TextView)vi.findViewById(R.id.txtMax);
            holder.txtVento = (TextView)vi.findViewById(R.id.txtVento);
            holder.txtPrecipitazioni = (TextView)vi.findViewById(R.id.txtPrecipitazioni);
            holder.txtVisibilita = (TextView)vi.findViewById(R.id.txtVisibilita);
            holder.txtFixVisibilita = (TextView)vi.findViewById(R.id.txtFixVisibilita);
            holder.txtFixPrecipitazioni = (TextView)vi.findViewById(R.id.txtFixPrecipitazioni);
            holder.txtFixPressione = (TextView)vi.findViewById(R.id.txtFixPressione);
            holder.txtFixUmidita = (TextView)vi.findViewById(R.id.txtFixUmidita);
            holder.txtFixVento = (TextView)vi.findViewById(R.id.txtFixVento);
            holder.txtTemperatura = (TextView)vi.findViewById(R.id.txtTemperatura);
            holder.txtPrevisione = (TextView)vi.findViewById(R.id.txtPrevisione);
            holder.txtPressione = (TextView)vi.findViewById(R.id.txtPressione);
            holder.txtUmidita = (TextView)vi.findViewById(R.id.txtUmidita);
            holder.imgTempo = (ImageView)vi.findViewById(R.id.imgTempo);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        SevenDays dettaglio = lstSeven.get(position);
        // The value is parsed as a float and rounded to a whole degree, e.g. "12.6" becomes "13°"
        // and "-0.4" becomes "0°". A non-numeric value throws NumberFormatException, which is not
        // caught here.
        holder.txtMin.setText(String.valueOf(Math.round(Float.parseFloat(dettaglio.temp_min))) + "°");
        holder.txtMax.setText(String.valueOf(Math.round(Float.parseFloat(dettaglio.temp_max)))+"°");
        holder.txtVento.setText(dettaglio.vento_intensita+" "+dettaglio.vento_direzione);
        holder.txtPrecipitazioni.setText(dettaglio.precipitazioni_globale);
        // The else branch blanks the first-day-only fields, because a recycled view may still hold
        // the values it showed at position 0.
        if (position==0) {
            // Le voci verranno aggiunte solo per il primo giorno
            holder.txtTemperatura.setText(dettaglio.fascia_temp+"°");
            // Visibility is rendered through Html.fromHtml and is set only when present.
            if (dettaglio.visibilita!=null) {
                holder.txtVisibilita.setText(Html.fromHtml(dettaglio.visibilita));
            }
            holder.txtFixVisibilita.setText("Visibilità:");
        } else {
            holder.txtTemperatura.setText("-");
            holder.txtVisibilita.setText("");
            holder.txtFixVisibilita.setText("");
        }
        // Both Java null and the literal text "null" count as missing and show a single space;
        // "65" shows as "65%".
        if (dettaglio.fascia_umidita!=null && !dettaglio.fascia_umidita.equals("null")) holder.txtUmidita.setText(dettaglio.fascia_umidita+"%"); else holder.txtUmidita.setText(" ");
        holder.txtPrevisione.setText(dettaglio.tempo_label);
        // Pressure follows the same rule: "1013" shows as "1013 mb", and a missing value shows as
        // a space.
        if (dettaglio.fascia_pres!=null && !dettaglio.fascia_pres.equals("null")) holder.txtPressione.setText(dettaglio.fascia_pres+" mb"); else holder.txtPressione.setText(" ");
        // The drawable name is the icon file name with ".png" or ".gif" removed, e.g. "x.gif"
        // becomes "x". getIdentifier returns 0 when no drawable of that name exists in package
        // it.zenladex.
        int id = activity.getResources().getIdentifier(dettaglio.tempo_icona.replace(".png","").replace(".gif",""), "drawable", "it.zenladex");
        holder.imgTempo.setImageResource(id);

        // Sizes are set on every bind, not only at inflation, so rows pick up the current
        // MeteoApplication values; the temperature uses bigSuperLargeFontSize.
        holder.txtMin.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
        holder.txtMax.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
        holder.txtVento.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
        holder.txtPrecipitazioni.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
        holder.txtVisibilita.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
        holder.txtFixVisibilita.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
        holder.txtFixPrecipitazioni.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
        holder.txtFixPressione.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
        holder.txtFixUmidita.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
        holder.txtFixVento.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
        holder.txtTemperatura.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.bigSuperLargeFontSize);
        holder.txtPrevisione.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
        holder.txtPressione.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);

        return vi;
    }

    /**
     * True when Double.parseDouble accepts the string, e.g. "3.5" or " 7 " with surrounding
     * spaces. It is false for "abc" or null, since any exception is swallowed.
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

    /**
     * Holds the child views of one inflated galleryitem view.
     */
    public static class ViewHolder {
        public ImageView imgTempo;
        public TextView txtMax;
        public TextView txtMin;
        public TextView txtVento;
        public TextView txtPrecipitazioni;

        public LinearLayout rlMinMax;
        public TextView txtVisibilita;
        public TextView txtFixVisibilita;
        public TextView txtFixPrecipitazioni;
        public TextView txtFixPressione;
        public TextView txtFixUmidita;
        public TextView txtFixVento;
        public TextView txtTemperatura;
        public TextView txtPrevisione;
        public TextView txtPressione;
        public TextView txtUmidita;
    }
}
