// Stand-in for Google Maps' CameraPosition (not the real SDK): the map stand-in moves no camera, so it keeps nothing.
package com.google.android.gms.maps.model;

public class CameraPosition {

	public static class Builder {
		public Builder target(LatLng target) {
			return this;
		}

		public Builder zoom(float zoom) {
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition();
		}
	}
}
