/*
 * Shows one SevenDays forecast as a page of weather values and an icon. onCreateView inflates the
 * page, reads the "SevenDays", "isFirst" and "position" arguments and looks up the views.
 * onActivityCreated then sets text sizes from the MeteoApplication font sizes, fills the views
 * from the day, and makes both halves of the page open DettaglioActivity. onActivityCreated uses
 * views found in onCreateView, so it expects the arguments to be present.
 */
package it.zenladex.Activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.zenladex.MeteoApplication;
import it.zenladex.Model.SevenDays;
import it.zenladex.R;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class TracciaFragment extends Fragment {
    /**
     * Read from the "SevenDays" argument; its fields are strings shown almost as-is.
     */
    SevenDays day;

    private LinearLayout layoutUno;
    private LinearLayout layoutDue;
    public ImageView imgTempo;

    private TextView txtFixPressione;
    private TextView txtPressione;
    private TextView txtMinFix;
    private TextView txtMaxFix;
    private TextView txtFixUmidita;
    private TextView txtUmidita;

    private TextView txtFixVento;
    private TextView txtVento;
    private TextView txtFixPrecipitazioni;
    private TextView txtPrecipitazioni;

    private TextView txtFixVisibilita;
    private TextView txtVisibilita;

    private TextView txtMin;
    private TextView txtMax;

    private TextView txtPrevisione;
    private TextView txtTemperatura;

    public LinearLayout rlMinMax;




    /**
     * Only the page built with isFirst true shows the temperature and visibility; other pages
     * blank them.
     */
    boolean isFirst = false;
    int position = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {

        // With no container the fragment has no view, and onCreateView returns null.
        if (container == null) {
            return null;
        }

        View v = inflater.inflate(R.layout.galleryitem, container, false);

        Bundle bundle = getArguments();
        // Views are looked up only when arguments exist; without them the fields stay null for
        // onActivityCreated.
        if(bundle != null) {

            day = (SevenDays) bundle.getSerializable("SevenDays");
            isFirst = bundle.getBoolean("isFirst");
            position = bundle.getInt("position");

            txtMinFix = (TextView)v.findViewById(R.id.txtMinFix);
            txtMaxFix = (TextView)v.findViewById(R.id.txtMaxFix);

            txtMin = (TextView)v.findViewById(R.id.txtMin);
            txtMax = (TextView)v.findViewById(R.id.txtMax);

            txtVento = (TextView)v.findViewById(R.id.txtVento);
            txtPrecipitazioni = (TextView)v.findViewById(R.id.txtPrecipitazioni);

            txtVisibilita = (TextView)v.findViewById(R.id.txtVisibilita);
            txtFixVisibilita = (TextView)v.findViewById(R.id.txtFixVisibilita);

            txtFixPressione = (TextView)v.findViewById(R.id.txtFixPressione);
            txtFixUmidita = (TextView)v.findViewById(R.id.txtFixUmidita);

            txtFixVento = (TextView)v.findViewById(R.id.txtFixVento);
            txtFixPrecipitazioni = (TextView)v.findViewById(R.id.txtFixPrecipitazioni);


            txtTemperatura = (TextView)v.findViewById(R.id.txtTemperatura);
            txtPrevisione = (TextView)v.findViewById(R.id.txtPrevisione);
            txtPressione = (TextView)v.findViewById(R.id.txtPressione);
            txtUmidita = (TextView)v.findViewById(R.id.txtUmidita);
            imgTempo = (ImageView)v.findViewById(R.id.imgTempo);

            layoutUno = (LinearLayout)v.findViewById(R.id.layoutGalleryUno);
            layoutDue = (LinearLayout)v.findViewById(R.id.layoutGalleryDue);
        }
        return v;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        txtMinFix.setTextSize(MeteoApplication.fontSize);
        txtMaxFix.setTextSize(MeteoApplication.fontSize);

        txtMin.setTextSize(MeteoApplication.fontSize);
        txtMax.setTextSize(MeteoApplication.fontSize);

        txtVento.setTextSize(MeteoApplication.midSmallFontSize);
        txtVisibilita.setTextSize(MeteoApplication.midSmallFontSize);
        txtFixVisibilita.setTextSize(MeteoApplication.midSmallFontSize);

        txtFixPressione.setTextSize(MeteoApplication.midSmallFontSize);
        txtFixUmidita.setTextSize(MeteoApplication.midSmallFontSize);

        txtFixVento.setTextSize(MeteoApplication.midSmallFontSize);
        txtFixPrecipitazioni.setTextSize(MeteoApplication.midSmallFontSize);

        txtTemperatura.setTextSize(MeteoApplication.bigLargeFontSize);

        txtPrevisione.setTextSize(MeteoApplication.fontSize);
        txtPressione.setTextSize(MeteoApplication.midSmallFontSize);
        txtUmidita.setTextSize(MeteoApplication.midSmallFontSize);

        // Temperatures are parsed as floats and rounded to whole degrees, e.g. "12.6" gives "13°".
        txtMin.setText(String.valueOf(Math.round( Float.parseFloat(day.temp_min) ))+ "°");
        txtMax.setText(String.valueOf(Math.round( Float.parseFloat(day.temp_max) )) + "°");

        txtVento.setText(day.vento_intensita + " " + day.vento_direzione);
        txtPrecipitazioni.setText(day.precipitazioni_globale);
        // Precipitation text containing "prob" in any letter case gets the smaller font.
        if(day.precipitazioni_globale.toLowerCase().contains("prob"))
            txtPrecipitazioni.setTextSize(MeteoApplication.smallFontSize);
        else
            txtPrecipitazioni.setTextSize(MeteoApplication.midSmallFontSize);

        if(isFirst) {
            txtTemperatura.setText(day.fascia_temp + "°");
            if(day.visibilita != null){
                txtVisibilita.setText(Html.fromHtml(day.visibilita));
            }
            txtFixVisibilita.setText("Visibilità:");
        }
        else {
            txtTemperatura.setText("");
            txtVisibilita.setText("");
            txtFixVisibilita.setText("");
        }

        // Both a missing value and the literal string "null" show a single space instead of a
        // number.
        if(day.fascia_umidita != null && !day.fascia_umidita.equals("null"))
            txtUmidita.setText(day.fascia_umidita + "%");
        else
            txtUmidita.setText(" ");

        txtPrevisione.setText(day.tempo_label);

        if(day.fascia_pres != null && !day.fascia_pres.equals("null"))
            txtPressione.setText(day.fascia_pres+ " mb");
        else
            txtPressione.setText(" ");

        // The icon file name minus a ".png" or ".gif" suffix is looked up as a drawable in package
        // "it.zenladex", e.g. "pioggia.gif" becomes drawable "pioggia".
        int imageResource  = getActivity().getResources().getIdentifier(day.tempo_icona.replace(".png", "").replace(".gif", ""), "drawable", "it.zenladex");
        imgTempo.setImageResource(imageResource);

        // Both halves send the same details; position is sent as a String, not an int.
        layoutUno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent myIntent = new Intent(getActivity(), DettaglioActivity.class);
                myIntent.putExtra("data", day.data);
                myIntent.putExtra("position", ""+position);
                myIntent.putExtra("id_localita", day.id_localita);
                myIntent.putExtra("nome_provincia", day.nome_provincia);
                myIntent.putExtra("nome_regione", day.nome_regione);
                getActivity().startActivity(myIntent);
            }
        });

        layoutDue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), DettaglioActivity.class);
                myIntent.putExtra("data", day.data);
                myIntent.putExtra("position", ""+position);
                myIntent.putExtra("id_localita", day.id_localita);
                myIntent.putExtra("nome_provincia", day.nome_provincia);
                myIntent.putExtra("nome_regione", day.nome_regione);
                getActivity().startActivity(myIntent);
            }
        });
    }
}
