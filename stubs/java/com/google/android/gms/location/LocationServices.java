// Stand-in for Google Play services location (not the real SDK): hands on to Android's LocationManager (GPS, else network).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {

	/** Any token will do: the client stand-in accepts whatever addApi is given. */
	public static final Object API = new Object();

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	public static class FusedLocationProviderApi {

		private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

		/** Last known GPS location, else network location, else null. */
		public Location getLastLocation(GoogleApiClient client) {
			for (String provider : PROVIDERS) {
				try {
					Location l = manager(client).getLastKnownLocation(provider);
					if (l != null) {
						return l;
					}
				} catch (SecurityException | IllegalArgumentException e) {
					// provider missing or not allowed: try the next one
				}
			}
			return null;
		}

		/** Forwards both providers' updates on the main thread until the client disconnects. */
		public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
			android.location.LocationListener forward = new android.location.LocationListener() {
				public void onLocationChanged(Location location) {
					listener.onLocationChanged(location);
				}

				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				public void onProviderEnabled(String provider) {
				}

				public void onProviderDisabled(String provider) {
				}
			};
			client.updates.add(forward);
			for (String provider : PROVIDERS) {
				try {
					manager(client).requestLocationUpdates(provider, request.interval, 0, forward, Looper.getMainLooper());
				} catch (SecurityException | IllegalArgumentException e) {
					// provider missing or not allowed: the other one may still deliver
				}
			}
		}

		private static LocationManager manager(GoogleApiClient client) {
			return (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
		}
	}
}
