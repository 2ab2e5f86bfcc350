/*
 * Shows a map centred on the device location and pins nearby mosques fetched in the background.
 * onCreateView requests the map asynchronously and wires a floating button. onMapReady stores the
 * map, installs the info-window handler and calls myLocation, which the button and a granted
 * permission result also call. myLocation clears the map, reads one GPS fix, moves the camera and
 * starts a RequestTask; its result, delivered on the main thread, is turned into markers by
 * addMarker. The map field stays null until onMapReady, so myLocation draws nothing before then.
 */
package com.zenderix.mevlanatakviminamazvakti;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenderix.mevlanatakviminamazvakti.adapters.IlSecimAdapter;
import com.zenderix.mevlanatakviminamazvakti.model.Functions;
import com.zenderix.mevlanatakviminamazvakti.model.GPSTracker;
import com.zenderix.mevlanatakviminamazvakti.types.CamiiContract;

import java.util.ArrayList;

public class EnYakinCamiiFragment extends Fragment implements OnMapReadyCallback
{
    
    
    private ListView lstIl;
    private IlSecimAdapter adapter;
    
    Context context;
    
    private GPSTracker gps;
    
    private GoogleMap map;
    
    /**
     * Last coordinates read in myLocation. They stay at 0.0 until a nonzero fix arrives.
     */
    double lat, longi;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        
        context = getActivity();
        
        ((MainActivity) getActivity()).setActionBarTitle("Yakın Camiiler");
        
        // Initializes the Maps SDK before any map object is used, including the
        // BitmapDescriptorFactory that addMarker later uses to build marker icons.
        MapsInitializer.initialize(getActivity());
        
        View view = inflater.inflate(R.layout.lyenyakincamii, container, false);
    
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.lyenyakincamii_map);
        // onMapReady is called later, on the main thread, once the map is available.
        mapFragment.getMapAsync(this);
        
        FloatingActionButton location = view.findViewById(R.id.lyenyakincamii_btnmylocation);
        // Each press repeats the whole location search, which clears existing markers first.
        location.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                myLocation();
            }
        });
        
        
        return view;
    }
    
    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        
        // Clears any markers left from a previous map callback.
        this.map.clear();
        
        
        this.map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // open the marker position in an external map app
                Uri gmmIntentUri = Uri.parse("geo:" + marker.getPosition().latitude + "," + marker.getPosition().longitude
                        + "?q=" + Uri.encode(marker.getPosition().latitude + "," + marker.getPosition().longitude + "(" + marker.getTitle() + ")"));
                // For a pin at 41.0, 29.0 titled Cami, the URI is
                // geo:41.0,29.0?q=41.0%2C29.0(Cami). Uri.encode escapes the comma and any spaces
                // but keeps the parentheses, and the text in parentheses is the label for the
                // point.
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                startActivity(mapIntent);
            
            }
        });
        
        
        // The map may become ready after permission was already granted, so the search also starts
        // here. Without permission, this call requests it instead.
        myLocation();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        
        // Only the first result is checked, which is coarse location in the order myLocation
        // requests them. myLocation then re-checks both permissions itself.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            // Permission Granted
        
            myLocation();
            
        }
    }
    
    public void myLocation()
    {
    
        // Both fine and coarse location must be granted. If either is missing, the else branch
        // asks for both with request code 200, and the answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
        
            if(map != null) {

                // Clearing here drops the markers from any earlier search, so repeated presses do
                // not stack duplicate pins.
                map.clear();
                map.setMyLocationEnabled(true);
                // Shows the location dot but hides the map's own locate button; the floating
                // button wired in onCreateView starts the search instead.
                map.getUiSettings().setMyLocationButtonEnabled(false);

                // A new tracker is created on each call and is stopped once its coordinates have
                // been read.
                gps = new GPSTracker(context);

                // Check if GPS enabled
                if (gps.canGetLocation())
                {
                    lat = gps.getLatitude();
                    longi = gps.getLongitude();
                    // A zero coordinate means no fix yet: the camera stays and nothing is searched.
                    if (lat != 0 && longi != 0)
                    {
                        // Jumps to zoom 15 at once, then animates to zoom 16 over 2000 ms.
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, longi), 15));

                        map.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);

                        RequestTask download = new RequestTask();


                        // The coordinates travel as strings, latitude first, matching uri[0] and
                        // uri[1] in doInBackground.
                        download.execute(Double.toString(lat), Double.toString(longi));
                    }

                    // stop when ready
                    gps.stopUsingGPS();
                }
                else
                {
                    // ask user to enable (his) gps
                    Toast.makeText(context, "Konumunuz Alınamadı. Internet ve GPS'in açık olduğuna emin olunuz.", Toast.LENGTH_LONG).show();

                }
            }
        
        }
        else
        {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        }
        
        
        
    }
    
    /**
     * Runs the mosque lookup off the main thread and adds the markers back on it. Each search
     * creates a fresh instance, because an AsyncTask can be executed only once.
     */
    class RequestTask extends AsyncTask<String, Void, ArrayList<CamiiContract>>
    {
        
        @Override
        protected ArrayList<CamiiContract> doInBackground(String... uri)
        {

            return Functions.getMosqueList(uri[0], uri[1]);
        }
        
        @Override
        protected void onPostExecute(ArrayList<CamiiContract> result)
        {
            super.onPostExecute(result);

            // Each contract carries latitude and longitude as strings. Double.parseDouble throws
            // NumberFormatException on text that is not a number.
            for (CamiiContract contract: result)
            {
                addMarker(contract.name, Double.parseDouble(contract.latitude), Double.parseDouble(contract.longitude));
            }
        }
    }
    
    /**
     * Tints the place drawable with appColor, draws it into a bitmap of the drawable's intrinsic
     * size, and adds a titled marker with that icon at the given point. The map must already be
     * set.
     */
    public void addMarker(String title, Double lat, Double longi)
    {
        Drawable d = context.getResources().getDrawable( R.drawable.ic_place_black_24dp );
    
        d = Functions.setColorDrawable(context, d, R.color.appColor);
    
    
        Canvas canvas = new Canvas();
        // ARGB_8888 keeps the transparent area around the pin shape.
        Bitmap bitmap = Bitmap.createBitmap( d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888 );
        canvas.setBitmap( bitmap );
        // A drawable draws into its bounds, which start empty.
        d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        d.draw( canvas );
    
        map.addMarker(new MarkerOptions()
                .position(new LatLng(lat, longi))
                .title(title)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
    }
    
    
}
