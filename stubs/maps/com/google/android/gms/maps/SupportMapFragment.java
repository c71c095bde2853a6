// Stand-in for the Google Maps API (the real map needs Google Play services on a device), part of
// a plain replacement that keeps the markers and camera it is given and lists them on screen.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/** Hands its GoogleMap to the callback once its view exists. */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private OnMapReadyCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lists the camera and markers as text lines in a scrolling column, where the Maps API
        // fragment draws a map.
        LinearLayout markers = new LinearLayout(getContext());
        markers.setOrientation(LinearLayout.VERTICAL);
        map = new GoogleMap(markers);
        ScrollView view = new ScrollView(getContext());
        view.addView(markers);
        if (callback != null) {
            callback.onMapReady(map);
        }
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) {
            callback.onMapReady(map);
        } else {
            this.callback = callback;
        }
    }
}
