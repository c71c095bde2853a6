// Stand-in for the Google Maps API (the real map needs Google Play services on a device), part of
// a plain replacement that keeps the markers and camera it is given and lists them on screen.
package com.google.android.gms.maps;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

/** Shows the camera's target and zoom on its first line, then one line a marker: icon and title. */
public final class GoogleMap {
    private final LinearLayout view;
    private final TextView camera;

    GoogleMap(LinearLayout view) {
        this.view = view;
        camera = new TextView(view.getContext());
        view.addView(camera);
    }

    /**
     * Writes a text line and ignores the marker's position, where the Maps API draws the marker at
     * that position on the map.
     */
    public Marker addMarker(MarkerOptions options) {
        TextView line = new TextView(view.getContext());
        line.setText(options.getTitle());
        line.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().resourceId, 0, 0, 0);
        view.addView(line);
        return new Marker();
    }

    /**
     * Sets the text at once with no animation, where the Maps API moves the camera over time.
     */
    public void animateCamera(CameraUpdate update) {
        camera.setText(String.format(Locale.ENGLISH, "Camera: %f, %f, zoom %.0f",
                update.position.target.latitude, update.position.target.longitude, update.position.zoom));
    }
}
