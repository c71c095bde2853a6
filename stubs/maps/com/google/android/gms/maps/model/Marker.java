// Stand-in for the Google Maps API (the real map needs Google Play services on a device), part of
// a plain replacement that keeps the markers and camera it is given and lists them on screen.
package com.google.android.gms.maps.model;

/** Returned by GoogleMap.addMarker; the map's view shows the marker. */
public final class Marker {
}
