// Stand-in for the Google Maps API (the real map needs Google Play services on a device), part of
// a plain replacement that keeps the markers and camera it is given and lists them on screen.
package com.google.android.gms.maps.model;

/**
 * Exposes the resource id it was made from, where the Maps API's descriptor is opaque.
 */
public final class BitmapDescriptor {
    /** The drawable resource the icon is made of. */
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
