// Stand-in for Google Maps' CameraUpdate (not the real SDK): a camera call the map stand-in does not draw.
package com.google.android.gms.maps;

public class CameraUpdate {
}
