/*
 * Static helpers: a connectivity check, reverse geocoding of a Location into an Italian town name,
 * and rounded coloured backgrounds. parseFromLocation fetches the geocoding JSON and hands it to
 * parseAddressResponse. Failures are logged through LocalizationTracker and returned as text such
 * as "Error: …" or "OVER_QUERY_LIMIT" rather than thrown, so callers must inspect the returned
 * string.
 */
package it.zenladex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	
	public static String SEGNALA="SEGNALA";
	public static String METEO="METEO";
	
	public static boolean isOnline(Context mContext) {
		
		ConnectivityManager cm =
		        (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo ni = cm.getActiveNetworkInfo();
		    // False when there is no active network, and also when one exists but is not
		    // connected.
		    return ni != null && ni.isConnected();
	}
	
	/**
	 * Performs a blocking HTTP request, so it has to be called off the UI thread.
	 */
	public static String parseFromLocation(Context context, Location location){
		
		String addressResponse = null;
		try {
			addressResponse = getLocationJsonResponse(location);
		} catch (Exception e1) {
			e1.printStackTrace();
			
			new LocalizationTracker(context,"UTIL PARSER:"+e1.toString(),"0,0 DEBUG").execute();
			
			return "Error: " + e1.getMessage();
		}
		return parseAddressResponse(context,addressResponse);
	    
		
	}

	private static String getLocationJsonResponse(Location location) throws Exception {
	    HttpClient httpclient = new DefaultHttpClient();
	    HttpGet httpget = new HttpGet(WebService.server("http://maps.googleapis.com/maps/api/geocode/json?latlng="+ location.getLatitude()+ ","+ location.getLongitude() + "&sensor=true"));
	    // Asks the geocoder for Italian place names, which are the names compared elsewhere.
	    httpget.addHeader("Accept-Language", "it-IT");
	   
	    HttpResponse response = httpclient.execute(httpget);
		HttpEntity entity = response.getEntity();
		return EntityUtils.toString(entity);
		       
	}
	
	private static String parseAddressResponse(Context context,String addressResponse) {
	    JSONObject object = null;	    
	    String comune="";
	    String provincia="";
	    
	    try {
	        object = new JSONObject(addressResponse);
		} catch (JSONException e) {
			 new LocalizationTracker(context,"UTIL PARSER: "+e.toString(),"0,0 DEBUG").execute();
			 e.printStackTrace();
			 return "Error: " + e.getMessage();
		}
	    
	    try
	    {
	    	// An empty results array, a missing key or a non-object first result ends in a
	    	// NullPointerException. The catch below maps every such failure to "OVER_QUERY_LIMIT",
	    	// whatever the actual cause was.
	    	JSONArray addressComponents = object.optJSONArray("results").optJSONObject(0).optJSONArray("address_components");
	    
		    for (int ii=0;ii<addressComponents.length();ii++)
		    {
		      JSONObject jsObj = addressComponents.optJSONObject(ii);
		      
		      JSONArray types=jsObj.optJSONArray("types");
		      
		      // Only the first type of each component is checked. The loop stops at the first
		      // level-3 area (the municipality); a level-2 area (the province) keeps the last one
		      // seen before that.
		      if (types.optString(0).equals("administrative_area_level_3"))
		      {
		    	  comune = jsObj.optString("long_name");
		    	  
		    	  new LocalizationTracker(context,"UTIL PARSER: COMUNE TROVATO!"+comune,"0,0 DEBUG").execute();
		    	  
		    	  break;
		      }
		      if (types.optString(0).equals("administrative_area_level_2"))
		      {
		    	  provincia = jsObj.optString("long_name");
		      }
		    }
	    }catch(Exception e)
	    {
	    	new LocalizationTracker(context,"UTIL PARSER: COMUNE NON TROVATO!"+e.toString(),"0,0 DEBUG").execute();	    	
	    	return "OVER_QUERY_LIMIT";
	    }
	    
	    if (comune.length()>0)
	    {
	    	// A trailing apostrophe is removed, so "X'" becomes "X".
	    	if (comune.charAt(comune.length()-1)=='\'') comune=comune.substring(0, comune.length()-1);	      
	    }else
	    {
	    	//non abbiamo comune, usiamo la provincia
	    	if (provincia.length()>0 && provincia.charAt(provincia.length()-1)=='\'') provincia=provincia.substring(0, provincia.length()-1);	      
	    	// Falls back to the province when no municipality was found; if neither was found,
	    	// both are empty and an empty name is returned.
	    	comune=provincia;
	    	
	    }
	    return comune;
	}
	
	public static ShapeDrawable setShapeDrawable(String color)
	{
		ShapeDrawable footerBackground = new ShapeDrawable();
		// Eight values, one x and one y radius for each of the four corners, round every corner by
		// 5 px.
		float[] radii = {5,5,5,5,5,5,5,5};
			footerBackground.setShape(new RoundRectShape(
					radii, null,
					null));
		
		int colorbk;
		// A colour string that Color.parseColor cannot read falls back to black.
		try{colorbk=Color.parseColor(color);}catch(Exception ex){colorbk=Color.parseColor("#000000");}
			
		footerBackground.getPaint().setColor(colorbk);
		
		return footerBackground;
	}
	
}
