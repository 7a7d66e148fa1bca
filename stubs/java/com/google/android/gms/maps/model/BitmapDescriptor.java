// Stand-in for Google Maps' BitmapDescriptor (not the real SDK): a marker icon the map stand-in does not draw.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
