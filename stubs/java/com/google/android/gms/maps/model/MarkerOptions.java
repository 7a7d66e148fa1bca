// Stand-in for Google Maps' MarkerOptions (not the real SDK): keeps the title; the map stand-in draws no position or icon.
package com.google.android.gms.maps.model;

public class MarkerOptions {

	private String title;

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public String getTitle() {
		return title;
	}
}
