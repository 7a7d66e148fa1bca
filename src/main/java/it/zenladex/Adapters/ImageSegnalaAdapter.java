/*
 * Shows each Icone as a segnalaitem row with its fenomeno text and a small icon drawable. A
 * ViewHolder is kept in the view's tag, so recycled rows skip the view lookups.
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
import android.widget.TextView;

import it.zenladex.MeteoApplication;
import it.zenladex.Model.Icone;
import it.zenladex.R;

import java.util.ArrayList;

public class ImageSegnalaAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Icone> lstIcone;
    /**
     * Static, so every instance shares it; each constructor overwrites it.
     */
    private static LayoutInflater inflater = null;

    public ImageSegnalaAdapter(Activity a, ArrayList<Icone> d) {
        activity = a;
        lstIcone = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return lstIcone.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Icone.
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
        if (convertView == null) {
            vi = inflater.inflate(R.layout.segnalaitem, null);
            holder = new ViewHolder();

            holder.txtDescrizione = (TextView)vi.findViewById(R.id.txtDescrizione);
            holder.imgIcona = (ImageView)vi.findViewById(R.id.imgIcona);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        Icone icona = lstIcone.get(position);
        holder.txtDescrizione.setText(icona.fenomeno);
        holder.txtDescrizione.setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
        // Only ".png" is stripped before "_small" is appended, e.g. "x.png" maps to "x_small".
        // getIdentifier returns 0 when no such drawable exists in it.zenladex.
        int id = activity.getResources().getIdentifier(icona.icona.replace(".png","")+"_small", "drawable", "it.zenladex");
        holder.imgIcona.setImageResource(id);
        return vi;
    }

    /**
     * Caches the two child views of one inflated row.
     */
    public static class ViewHolder {
        public TextView txtDescrizione;
        public ImageView imgIcona;
    }
}
