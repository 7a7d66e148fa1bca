/*
 * Feeds a list widget with rows built from an ArrayList of Archivio. Each row shows the item's
 * titolo at MeteoApplication.midSmallFontSize and hands the thumbnail link, the row's image view
 * and its progress bar to BitmapManager2, which does the loading. Rows are inflated from rowwebcam
 * only when no recycled view is passed in.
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
import it.zenladex.Model.Archivio;
import it.zenladex.R;

import java.util.ArrayList;

public class ArchivioListAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Archivio> lstArchivio;
    /**
     * Static, so every instance of this class shares it; each constructor overwrites it.
     */
    private static LayoutInflater inflater = null;
    public ArchivioListAdapter(Activity a, ArrayList<Archivio> d) {
        activity = a;
        lstArchivio = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of an exception.
        return (lstArchivio!=null)?lstArchivio.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Archivio, so callers must look the item up in their
        // own list.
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
            Archivio archivio = lstArchivio.get(position);
            if(convertView==null)
                vi = inflater.inflate(R.layout.rowwebcam, null);

            ImageView imgWebcam=(ImageView)vi.findViewById(R.id.imgWebcam);
            ((TextView)vi.findViewById(R.id.txtNome)).setText(archivio.titolo);
            ((TextView)vi.findViewById(R.id.txtNome)).setTextSize(TypedValue.COMPLEX_UNIT_SP, MeteoApplication.midSmallFontSize);
            BitmapManager2.INSTANCE.loadBitmap(archivio.link_thumb, imgWebcam, 320, 150, (ProgressBar)vi.findViewById(R.id.progressBar1), true);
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
