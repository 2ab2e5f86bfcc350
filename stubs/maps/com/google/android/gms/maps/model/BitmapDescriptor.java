// Stand-in for the Google Maps SDK, which needs Google Play services on the device: only the
// members the app calls. See README.md, "Stand-ins".
package com.google.android.gms.maps.model;

/** The text map draws no icons, so a descriptor holds nothing. */
public final class BitmapDescriptor {
}
