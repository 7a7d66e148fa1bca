// Stand-in for Google Maps' GoogleMap (not the real SDK): draws nothing, keeps the markers and the last camera position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	/** The markers added since the last clear(), in order. */
	public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	/** Where the last camera call pointed, null before any. */
	public CameraPosition cameraPosition;

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void clear() {
		markers.clear();
	}

	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}
}
