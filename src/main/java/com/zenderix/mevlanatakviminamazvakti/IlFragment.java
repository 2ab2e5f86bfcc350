/*
 * Lists provinces for the user to choose from, with a "Konumum" row for the detected location at
 * the top. onCreateView first calls GetCurrentLocation, which reads a GPS fix, reverse-geocodes it
 * into province and district names and looks them up in the database. Its boolean result decides
 * the id of the top row in LoadData. LoadData reads the provinces, sorts them with Turkish
 * collation and binds them to the adapter. When location permission is granted later,
 * onRequestPermissionsResult runs both steps again.
 */
package com.zenderix.mevlanatakviminamazvakti;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.zenderix.mevlanatakviminamazvakti.adapters.IlSecimAdapter;
import com.zenderix.mevlanatakviminamazvakti.model.DBHelper;
import com.zenderix.mevlanatakviminamazvakti.model.GPSTracker;
import com.zenderix.mevlanatakviminamazvakti.model.PreferencesHelper;
import com.zenderix.mevlanatakviminamazvakti.types.LocationContract;

import java.io.IOException;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class IlFragment extends Fragment
{
    
    private ListView lstIl;
    private IlSecimAdapter adapter;
    
    Context context;
    
    private List<LocationContract> liste;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment

        context = getActivity();

        ((MainActivity) getActivity()).setActionBarTitle("Şehirler");

        View view = inflater.inflate(R.layout.lyilsecimi, container, false);
    
        lstIl = view.findViewById(R.id.lyilsecimi_lstil);
    
        boolean detectedLocationActive = GetCurrentLocation();
        
        LoadData(detectedLocationActive);
        
        return view;
    }
    
    private void LoadData(boolean detectedLocationActive)
    {
        // Here getIl receives 0 to get the province list, while IlceFragment passes a province id
        // to get that province's districts.
        liste = DBHelper.getInstance().getIl(0);
        
        // A Turkish collator orders letters such as Ç, Ş and İ in their Turkish alphabet positions
        // rather than by code point, so a name starting with Ç sorts right after names starting
        // with C instead of after Z.
        Collator trCollator = Collator.getInstance( new Locale("tr") );
        Collections.sort( liste,new Comparator<LocationContract>(){
            @Override
            public int compare( LocationContract a, LocationContract b ) {
                // The anonymous comparator can capture trCollator because the variable is never
                // reassigned.
                return trCollator.compare(a.IlAdi, b.IlAdi);
            }
        } );


        // Both branches add the same label at index 0 after sorting, so it always stays first.
        // Only the id differs: -1 when a location was resolved and -99 otherwise.
        if (detectedLocationActive == true)
        {
            //add detected location on top
            LocationContract con = new LocationContract();
            con.IlAdi = "Konumum";
            con.ilId = -1;
            liste.add(0, con);
        }
        else
        {
            //add detected location on top
            LocationContract con = new LocationContract();
            con.IlAdi = "Konumum";
            con.ilId = -99;
            liste.add(0, con);

        }
    
        // A new adapter and a freshly read list replace the old ones, so calling LoadData again
        // after a permission grant rebuilds the list with a single top row.
        adapter=new IlSecimAdapter(context, R.layout.lyilsecimi_cellil, liste);
        lstIl.setAdapter(adapter);
    }

    /**
     * Returns false on every path that fails to read, geocode or match a location, sometimes after
     * showing a toast or requesting permissions. Returns true once getIlAndIlce yields a row,
     * whether or not that row is saved to preferences.
     */
    public boolean GetCurrentLocation()
    {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
           ) {


            GPSTracker gps = new GPSTracker(context);
            // The tracker already holds its last known location, so it stops before any return.
            gps.stopUsingGPS();

            // Check if GPS enabled
            if (gps.canGetLocation()) {
                double lat = gps.getLatitude();
                double longi = gps.getLongitude();
                if (lat != 0 && longi != 0) {




                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                    List<Address> addresses = null;

                    try {

                        // Asks for at most one address. The call may go over the network, and it
                        // throws IOException when the geocoding service is unavailable, which is
                        // treated here as no location.
                        addresses = geocoder.getFromLocation(lat, longi, 1);


                        if (addresses == null || addresses.size() < 1 || addresses.get(0) == null) {

                            return false;
                        }
                        // getAdminArea gives the province level and getSubAdminArea the district
                        // level of the address; both names are passed to getIlAndIlce.
                        String cityName = addresses.get(0).getAdminArea();


                        String districtName = addresses.get(0).getSubAdminArea();

                        LocationContract contract = DBHelper.getInstance().getIlAndIlce(cityName, districtName);

                        // The static field is set before the null check, so a failed lookup also
                        // replaces any earlier contract with null.
                        GPSTracker.locationContract = contract;
                        if (contract == null)
                        {

                            return false;
                        }


                        // Only when isMyLocationEnabledUserDefaults is true are the province and
                        // district saved as location data. Otherwise the method logs the names and
                        // falls through to the final return true.
                        if (PreferencesHelper.getInstance(context).isMyLocationEnabledUserDefaults())
                        {
                            PreferencesHelper.getInstance(context).setLocationData(contract.ilId, contract.IlAdi, contract.ilceId, contract.IlceAdi);
                            return true;
                        }


                        Log.d("MyAPP_Loc", cityName + " " + districtName);

                    } catch (IOException e) {

                        e.printStackTrace();
                        return false;
                    }

                } else {

                    return false;
                }
            } else {
                // ask user to enable (his) gps
                Toast.makeText(context, "Konumunuz Alınamadı. Internet ve GPS'in açık olduğuna emin olunuz.", Toast.LENGTH_LONG).show();

                return false;
            }
        }
        else
        {
            // The answer arrives later in onRequestPermissionsResult. Meanwhile this call returns
            // false, so the first list shows the -99 row.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 200);
            return false;
        }
    
        return true;
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        
        // Only the first grant is checked, which is fine location in the order requested.
        // GetCurrentLocation re-checks both permissions before reading GPS.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            // Permission Granted
    
            LoadData(GetCurrentLocation());
    
        }
        else
        {
            //Permission needed
            Toast.makeText(context, "Lokasyonunuz izin vermediginiz icin alinamadi", Toast.LENGTH_LONG).show();
        }
    }
}
