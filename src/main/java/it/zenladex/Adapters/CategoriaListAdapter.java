/*
 * Feeds a list widget with rows built from an ArrayList of Categoria, inflated from rowextra only
 * when no recycled view is given. Each row shows the categoria text at
 * MeteoApplication.midSmallFontSize. BitmapManager2 loads link_thumb into the row's imgExtra, and
 * the row's progress bar is passed along.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import it.zenladex.BitmapManager2;
import it.zenladex.MeteoApplication;
import it.zenladex.Model.Categoria;
import it.zenladex.R;

import java.util.ArrayList;

public class CategoriaListAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Categoria> lstCategorie;
    /**
     * Static, so every instance of this class shares it; each constructor overwrites it.
     */
    private static LayoutInflater inflater = null;
    public CategoriaListAdapter(Activity a, ArrayList<Categoria> d) {
        activity = a;
        lstCategorie = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of an exception.
        return (lstCategorie!=null)?lstCategorie.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Categoria, so callers must index their own list.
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
            Categoria categoria = lstCategorie.get(position);
            // A recycled view is reused as is, and only its text and image are rebound.
            if(convertView==null)
                vi = inflater.inflate(R.layout.rowextra, null);

            ((TextView)vi.findViewById(R.id.txtNome)).setText(categoria.categoria);
            ((TextView)vi.findViewById(R.id.txtNome)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
            ImageView img=(ImageView)vi.findViewById(R.id.imgExtra);
            BitmapManager2.INSTANCE.loadBitmap(categoria.link_thumb, img, 320, 150, (ProgressBar)vi.findViewById(R.id.progressBar1), true);
        }
        catch (Exception e)
        {
            // Any exception is only printed, and the view is returned in whatever state it
            // reached.
            e.printStackTrace();
        }
        return vi;
    }
}
