// Stand-in for the Google Maps API (the real map needs Google Play services on a device), part of
// a plain replacement that keeps the markers and camera it is given and lists them on screen.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }
}
