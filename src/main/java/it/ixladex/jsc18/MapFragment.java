/*
 * Shows a map nested in this fragment with a fixed set of markers, plus a floating button that
 * opens an external list of places. onCreateView looks up the child SupportMapFragment and asks
 * for the map asynchronously. Once the map is ready, onMapReady stores it, adds every marker and
 * then animates the camera to the first place. onResume and onHiddenChanged run the same three
 * steps: set the title, hide the up arrow and, when the host is MainActivity, turn off its loading
 * effect. Running them in both places keeps the toolbar right whether the fragment is resumed or
 * shown again after being hidden.
 */
package it.ixladex.jsc18;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Object Map is the Google map object
     */
    private GoogleMap mMap;

    public MapFragment() {
        // Required empty public constructor
    }

    /**
     * This method creates a new instance of MapFragment
     * @return instance of MapFragment
     */
    public static MapFragment newInstance() {
        // Takes no arguments, so the fragment gets no Bundle and needs nothing restored from one.
        return new MapFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the fragment to receive options-menu callbacks from its host activity.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        // The map fragment sits inside this fragment's layout, so it is found through
        // getChildFragmentManager rather than the activity's manager. The cast requires R.id.map
        // to hold a SupportMapFragment.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // Returns at once; onMapReady runs later when the map can be used, and mMap stays null
        // until then.
        mapFragment.getMapAsync(this);
        
        FloatingActionButton mapButton = view.findViewById(R.id.floating_link_item);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An ACTION_VIEW intent with an https URI lets the system choose which installed
                // app opens the link.
                Intent intentInfo = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.google.com/maps/placelists/list/1S3ZuqorJW5XNWqtTC1s5guunyZQ?hl=it"));
                startActivity(intentInfo);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast on the next line requires the host to be an AppCompatActivity with a support
        // action bar; otherwise it throws.
        getActivity().setTitle(R.string.map_menu_name);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Only MainActivity offers loadingEffectOff, so other hosts skip this step instead of
        // failing the cast.
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.loadingEffectOff();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hide and show transactions do not call onResume again, so the title and action bar are
        // reset here when the fragment becomes visible.
        if(!hidden) {
            getActivity().setTitle(R.string.map_menu_name);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.loadingEffectOff();
            }
        }
    }

    /**
     * This method is used to add the marker to the map at the beginning
     * @param googleMap the map that is ready to be used
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // This first position is also the camera target, built on the next line at zoom 11.
        LatLng drugOpera = new LatLng(50.848987, 4.352143);
        mMap.addMarker(new MarkerOptions().position(drugOpera).title("Drug Opera").icon(BitmapDescriptorFactory.fromResource(R.drawable.cafeteria)));
        // The camera position is only built here; it is applied at the end, after all markers are
        // placed.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(drugOpera).zoom(11).build();

        // Each marker's icon comes from a drawable chosen by kind of place: cafeteria, hotel,
        // auditorium or station.
        LatLng deliriumCafe = new LatLng(50.848472, 4.35389);
        mMap.addMarker(new MarkerOptions().position(deliriumCafe).title("Delirium Cafè").icon(BitmapDescriptorFactory.fromResource(R.drawable.cafeteria)));

        LatLng madameMoustache = new LatLng(50.851426, 4.348891);
        mMap.addMarker(new MarkerOptions().position(madameMoustache).title("Madame Moustache").icon(BitmapDescriptorFactory.fromResource(R.drawable.cafeteria)));

        LatLng hotelDesColonies = new LatLng(50.856500, 4.358045);
        mMap.addMarker(new MarkerOptions().position(hotelDesColonies).title("Hotel Des Colonies").icon(BitmapDescriptorFactory.fromResource(R.drawable.hotel)));

        LatLng hotelProgress = new LatLng(50.856640, 4.358611);
        mMap.addMarker(new MarkerOptions().position(hotelProgress).title("Hotel Progress").icon(BitmapDescriptorFactory.fromResource(R.drawable.hotel)));

        LatLng university = new LatLng(50.8498949, 4.4463216);
        mMap.addMarker(new MarkerOptions().position(university).title("EPHEC University").icon(BitmapDescriptorFactory.fromResource(R.drawable.auditorium)));
        
        LatLng radissonHotel = new LatLng(50.849621, 4.356598);
        mMap.addMarker(new MarkerOptions().position(radissonHotel).title("Radisson Blu Royal Hotel").icon(BitmapDescriptorFactory.fromResource(R.drawable.hotel)));
        
        LatLng auditorium = new LatLng (50.850969, 4.452089);
        mMap.addMarker(new MarkerOptions().position(auditorium).title("Auditorium Lacroix, UCL").icon(BitmapDescriptorFactory.fromResource(R.drawable.auditorium)));
        
        LatLng campus = new LatLng (50.848974, 4.357115);
        mMap.addMarker(new MarkerOptions().position(campus).title("KU Leuven Campus Brussels").icon(BitmapDescriptorFactory.fromResource(R.drawable.auditorium)));
        
        LatLng station = new LatLng(50.845489, 4.357016);
        mMap.addMarker(new MarkerOptions().position(station).title("Bruxelles central station").icon(BitmapDescriptorFactory.fromResource(R.drawable.station)));


        // animateCamera moves the view smoothly to the target instead of jumping to it.
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }
}
