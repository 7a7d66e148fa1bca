package it.zenladex;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.webtrekk.android.tracking.Webtrekk;

import java.util.HashMap;
import java.util.Map;

public class Nielsen {

    /**
     * Sends the measurement hit off the UI thread. It produces no result, so doInBackground
     * returns null.
     */
    public static class NielsenTask extends
            AsyncTask<Integer, Integer, Integer> {

        private String nielsenUrl;
        private Context context;

        public NielsenTask(String url, Context myContext) {
            this.nielsenUrl = url;
            this.context = myContext;
        }

        protected Integer doInBackground(Integer... arg0) {
            // When offline the hit is dropped, not queued for later.
            if (Util.isOnline(context)) {
                // nielsenUrl is appended unchanged as the si parameter.
                DownloadNielsen("http://secure-it.imrworldwide.com/cgi-bin/m?ci=YOUR_NIELSEN_CLIENT_ID&cg=0&si=" +
                        this.nielsenUrl, context);
            }

            return null;
        }
    }
    
    /**
     * Records a Webtrekk page view for url. The content group and campaign values are the same on
     * every call.
     */
    public static void trackWebtrekk(String url){
       
    	// Create parameters Map
        Map<String, String> parameters = new HashMap<String, String>();

        // Parameter "cg1" for Content Group 1
        parameters.put("cg1", "AGGREGATO MOBILE");
        // Parameter "cg2" for Content Group 2
        parameters.put("cg2", "PORTAL MOBILE");
        // Parameter "cg3" for Content Group 3
        parameters.put("cg3", "CANALI PORTAL MOBILE");
        // Parameter "cg4" for Content Group 4
        parameters.put("cg4", "VIAGGI");
        // Parameter "cg5" for Content Group 5
        parameters.put("cg5", "ZENLADEX");
        // Parameter "cg6" for Content Group 6
        parameters.put("cg6", "Zenladex Android");
        // Parameter "cp2" for Campaign ID
        parameters.put("cp2", "PORTAL ADV TOP TARGET");

        // Track this page with the given url and the created parameters
        Webtrekk.trackPage(url, parameters);
    }    

    /**
     * Fire-and-forget GET: the default handler ignores the response. Cookies persist across app
     * runs through PersistentCookieStore. Any exception is only logged.
     */
    private static void DownloadNielsen(String bannerurl,Context currContext) {
        try {
            AsyncHttpClient myClient = new AsyncHttpClient();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(currContext);
            myClient.setCookieStore(myCookieStore);
            myClient.setUserAgent("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1)");
            myClient.get(bannerurl, new AsyncHttpResponseHandler());

            
        } catch (Exception e) {
            Log.d("Nielsen","Error: " + e);
        }
    }
}
