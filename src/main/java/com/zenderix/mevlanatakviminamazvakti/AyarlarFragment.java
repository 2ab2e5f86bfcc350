/*
 * Shows the settings screen as a list built from a fixed label array, and opens a detail screen
 * for one prayer time when one of the six prayer rows is tapped. On creation it records in
 * preferences that the user has entered settings and sets the action bar title. It then gives the
 * array and this fragment to the adapter, and taps on null header rows are ignored.
 */
package com.zenderix.mevlanatakviminamazvakti;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.mevlanatakviminamazvakti.adapters.AyarlarAdapter;
import com.zenderix.mevlanatakviminamazvakti.model.Functions;
import com.zenderix.mevlanatakviminamazvakti.model.PreferencesHelper;

public class AyarlarFragment extends Fragment implements AdapterView.OnItemClickListener {

    Context context;
    TextView txtNoReports;
    private ListView lstAyarlar;
    private AyarlarAdapter adapter;
    /**
     * Null entries are section header rows; indices 12 to 17 are the six prayer names, which
     * onItemClick maps to vakitIndex 0 to 5.
     */
    public String[] array ={ null,"Turkuaz", "Mavi", "Desen", null,"Bildirim1","Bildirim2","Bildirim 3","Bildirim 4","Bildirim 5","Bildirim 6",null,"Imsak","Gunes","Ogle","Ikindi","Aksam","Yatsi"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ((MainActivity) getActivity()).setActionBarTitle("Ayarlar");

        PreferencesHelper.getInstance(context).setUserEnterSettingsUserDefaults(true);

        View rootView = inflater.inflate(R.layout.lyayarlar, container, false);
        lstAyarlar = (ListView) rootView.findViewById(R.id.lyayarlar_lstayar);

        adapter = new AyarlarAdapter(context, R.layout.lyayarlar_cell_tema, array,this);
        // The cast assumes the host activity is a MainActivity.
        adapter.activity = (MainActivity)getActivity();
        lstAyarlar.setAdapter(adapter);
        lstAyarlar.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(final AdapterView<?> listView, View itemView, final int itemPosition, final long itemId) {

        if (array[itemPosition] == null)
            return;

        // Only positions 12 to 17 get here, since position 11 is null; for example, position 14
        // (Ogle) gives vakitIndex 2.
        if (itemPosition > 10) {
            AyarlarVakitDetailFragment newFragment = new AyarlarVakitDetailFragment();
            newFragment.vakitIndex = itemPosition - 12;
            Functions.navigateToFragment(this.getActivity(), newFragment, true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
