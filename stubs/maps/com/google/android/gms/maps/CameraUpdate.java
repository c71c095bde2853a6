// Stand-in for the Google Maps API (the real map needs Google Play services on a device), part of
// a plain replacement that keeps the markers and camera it is given and lists them on screen.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
