/*
 * Builds the about screen: it sets the action bar title through the hosting MainActivity, inflates
 * lyhakkimizda and fills its version line from the installed package's info.
 */
package com.zenderix.mevlanatakviminamazvakti;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * About screen: the app's name, its version and a short text.
 */
public class HakkimizdaFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setActionBarTitle("Hakkımızda");
        View view = inflater.inflate(R.layout.lyhakkimizda, container, false);

        TextView txtVersion = view.findViewById(R.id.lyhakkimizda_txtVersion);
        try {
            // The versionName is read with flags 0 and prefixed with "Sürüm ", so version 1.0
            // shows as "Sürüm 1.0", as DrawerTest expects.
            txtVersion.setText("Sürüm " + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the stack trace is printed and the version view keeps the text
            // it was inflated with.
            e.printStackTrace();
        }
        return view;
    }
}
