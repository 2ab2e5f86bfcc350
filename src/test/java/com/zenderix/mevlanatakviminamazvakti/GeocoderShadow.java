package com.zenderix.mevlanatakviminamazvakti;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The device's geocoder for the tests: every Geocoder answers with the addresses set here. */
@Implements(Geocoder.class)
public class GeocoderShadow {

    static List<Address> addresses = new ArrayList<>();

    /** Every geocoder answers with this province (admin area) and district (sub-admin area). */
    static void answer(String province, String district) {
        Address address = new Address(new Locale("tr"));
        address.setAdminArea(province);
        address.setSubAdminArea(district);
        addresses = Collections.singletonList(address);
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return addresses;
    }
}
