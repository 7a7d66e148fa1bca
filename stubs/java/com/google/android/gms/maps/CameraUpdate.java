// Stand-in for Google Maps' CameraUpdate (not the real SDK): the position a camera call moves to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate {

	public final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
