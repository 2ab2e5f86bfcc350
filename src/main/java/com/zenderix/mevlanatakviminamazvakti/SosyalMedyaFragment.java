/*
 * Shows a fixed list of three social media entries and opens the tapped entry's Url in whatever
 * app handles it. LoadData builds the list on each view creation, and the same list backs both the
 * adapter and the click handler, so list positions match rows.
 */
package com.zenderix.mevlanatakviminamazvakti;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.mevlanatakviminamazvakti.adapters.SosyalMedyaAdapter;
import com.zenderix.mevlanatakviminamazvakti.types.SosyalMedyaContract;

import java.util.ArrayList;
import java.util.List;

public class SosyalMedyaFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView lstKitap;
    Context context;
    private List<SosyalMedyaContract> liste;
    TextView txtNoReports;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ((MainActivity)getActivity()).setActionBarTitle("Bizi Takip Edin");
        View v=inflater.inflate(R.layout.lysosyalmedya, container, false);
        lstKitap=(ListView)v.findViewById(R.id.lysosyalmedya_lstmedia);
        // Must run before setAdapter and setOnItemClickListener, because both use liste.
        LoadData();
        lstKitap.setAdapter(new SosyalMedyaAdapter(context,R.layout.lysosyalmedya_cellsosyalmedya,liste));
        lstKitap.setOnItemClickListener(this);

        return v;
    }

    /**
     * Replaces liste with new contracts on each call; Image holds a resource name as a string
     * rather than an id.
     */
    public void LoadData()
    {
        liste=new ArrayList<SosyalMedyaContract>();

        SosyalMedyaContract contract=new SosyalMedyaContract();
        contract.Ad="Facebook";
        contract.Adress="/exampleorg";
        contract.Image="ic_facebook";
        contract.Url="http://www.facebook.com/exampleorg";

        liste.add(contract);

        SosyalMedyaContract contract2=new SosyalMedyaContract();
        contract2.Ad="Twitter";
        contract2.Adress="/exampleorgtv";
        contract2.Image="ic_twitter";
        contract2.Url="https://twitter.com/exampleorgtv";

        liste.add(contract2);

        SosyalMedyaContract contract3=new SosyalMedyaContract();
        contract3.Ad="Youtube";
        contract3.Adress="/exampleorgtv";
        contract3.Image="ic_youtube";
        contract3.Url="http://www.youtube.com/exampleorgtv";

        liste.add(contract3);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position comes from the same list given to the adapter, so it indexes liste directly.
        String url=liste.get(position).Url;

        Intent i=new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        // startActivity throws ActivityNotFoundException if no installed app handles the URL.
        startActivity(i);

    }
}
