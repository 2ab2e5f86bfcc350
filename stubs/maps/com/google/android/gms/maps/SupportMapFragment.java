// Stand-in for the Google Maps SDK, which needs Google Play services on the device: only the
// members the app calls. See README.md, "Stand-ins".
package com.google.android.gms.maps;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

/**
 * The map's view is a list: the camera on the first line, then a line per marker (its icon, title
 * and position). Tapping a marker's line stands for tapping its info window.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        map.onChange = new Runnable() {
            @Override
            public void run() {
                show();
            }
        };
        show();
        return list;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    private void show() {
        if (list == null) {
            return;
        }
        list.removeAllViews();
        TextView camera = new TextView(getActivity());
        camera.setText(map.cameraTarget == null ? "Harita" : "Harita: " + map.cameraTarget + " zoom " + map.zoom);
        list.addView(camera);
        for (final Marker marker : map.markers) {
            TextView row = new TextView(getActivity());
            row.setText(marker.getTitle() + " " + marker.getPosition());
            if (marker.getIcon() != null) {
                row.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), marker.getIcon().bitmap), null, null, null);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (map.infoWindowClickListener != null) {
                        map.infoWindowClickListener.onInfoWindowClick(marker);
                    }
                }
            });
            list.addView(row);
        }
    }
}
