/*
 * Builds one row15giorni view per SevenDays entry for a day-by-day forecast list. A month header
 * with the uppercased mese and a rounded background appears on the first row and on rows whose
 * giorno is "01". Every row shows the day number, a weekday abbreviation, the forecast label, the
 * min and max temperatures and a small icon. The weekday is computed from today's date plus the
 * row position, not read from the item.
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
import it.zenladex.Model.SevenDays;
import it.zenladex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ListAdapter15 extends BaseAdapter {
    private Activity activity;
    private ArrayList<SevenDays> lstDettaglio;
    /**
     * Static, so every instance shares it; each constructor overwrites it.
     */
    private static LayoutInflater inflater = null;
    public ListAdapter15(Activity a, ArrayList<SevenDays> d) {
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
        // Returns the position, not the SevenDays item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // Taken afresh on each bind, so rows rebuilt after midnight shift their weekday names.
        Date todayDate = new Date();

        SevenDays dettaglio = lstDettaglio.get(position);
        // No holder is used, so every child view is looked up again on each bind.
        if(convertView==null) vi = inflater.inflate(R.layout.row15giorni, null);

        // giorno is compared as a two-digit string, so only "01" starts a new month header; "1"
        // would not. On other rows the header and its background are reset, because views are
        // recycled.
        if (position==0 || dettaglio.giorno.equals("01")) {
            ((RelativeLayout)vi.findViewById(R.id.rlTextMese)).setVisibility(View.VISIBLE);
            ((LinearLayout)vi.findViewById(R.id.rlRounded)).setBackgroundResource(R.drawable.roundedbottom);
            ((TextView)vi.findViewById(R.id.txtMese)).setText(dettaglio.mese.toUpperCase());
        } else {
            ((RelativeLayout)vi.findViewById(R.id.rlTextMese)).setVisibility(View.GONE);
            ((LinearLayout)vi.findViewById(R.id.rlRounded)).setBackgroundResource(0);
        }

        ((TextView) vi.findViewById(R.id.txtOra)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.fontSize);
        ((TextView) vi.findViewById(R.id.txtMese)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
        ((TextView) vi.findViewById(R.id.txtGiorno)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
        ((TextView) vi.findViewById(R.id.txtTemp)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
        ((TextView) vi.findViewById(R.id.txtMin)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.smallFontSize);
        ((TextView) vi.findViewById(R.id.txtMax)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.smallFontSize);
        ((TextView) vi.findViewById(R.id.txtMinFix)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.smallFontSize);
        ((TextView) vi.findViewById(R.id.txtMaxFix)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.smallFontSize);

        ((TextView) vi.findViewById(R.id.txtOra)).setText(dettaglio.giorno);

        // The weekday counts row 0 as today: on a Monday, position 2 adds two days and yields
        // Wednesday.
        Calendar cal = Calendar.getInstance();
        cal.setTime(todayDate);
        cal.add(Calendar.DATE, position);
        // The full weekday name comes from the default locale, so the abbreviation follows the
        // device language.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        String dayOfTheWeek = sdf.format(cal.getTime());
        // Longer names are cut to three uppercase letters, e.g. "Wednesday" gives "WED"; names of
        // two or fewer characters are shown whole.
        if (dayOfTheWeek.length()>2) ((TextView) vi.findViewById(R.id.txtGiorno)).setText(dayOfTheWeek.toUpperCase().substring(0, 3));
            else ((TextView) vi.findViewById(R.id.txtGiorno)).setText(dayOfTheWeek.toUpperCase());
        ((TextView) vi.findViewById(R.id.txtTemp)).setText(dettaglio.tempo_label);
        ((TextView) vi.findViewById(R.id.txtMin)).setText(dettaglio.temp_min+"°");
        ((TextView) vi.findViewById(R.id.txtMax)).setText(dettaglio.temp_max+"°");
        // The icon file name loses ".png" or ".gif" and gains "_small"; getIdentifier yields 0 if
        // no such drawable exists in it.zenladex.
        int id = activity.getResources().getIdentifier(dettaglio.tempo_icona.replace(".png", "").replace(".gif","") + "_small", "drawable", "it.zenladex");
        ((ImageView) vi.findViewById(R.id.imgday)).setImageResource(id);

        return vi;
    }
}
