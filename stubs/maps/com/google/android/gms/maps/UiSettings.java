// Stand-in for the Google Maps SDK, which needs Google Play services on the device: only the
// members the app calls. See README.md, "Stand-ins".
package com.google.android.gms.maps;

/** The text map has no location button, so there is nothing to switch. */
public final class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
