/*
 * Shows a fixed list of five other store apps and opens the tapped one's link. onCreateView sets
 * the action bar title through the host MainActivity, inflates the layout and fills liste via
 * LoadData. It then hands that same list to the adapter and registers this fragment as the click
 * listener, so a row's position indexes straight into liste.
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

import com.zenderix.mevlanatakviminamazvakti.adapters.DigerUygulamalarimizAdapter;
import com.zenderix.mevlanatakviminamazvakti.types.UygulamalarimizContract;

import java.util.ArrayList;
import java.util.List;

public class DigerUygularimizFragment extends Fragment implements AdapterView.OnItemClickListener{
    
    /**
     * Holds the host activity, captured at the start of onCreateView and passed to the adapter.
     */
    Context context;
    
    TextView txtNoReports;
    
    private ListView lstKitap;
    
    private List<UygulamalarimizContract> liste;
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        
        context = getActivity();
        
        ((MainActivity) getActivity()).setActionBarTitle("Diğer Uygulamalarımız");
        
        View view = inflater.inflate(R.layout.lydigeruygulamalarimiz, container, false);
        
        lstKitap = view.findViewById(R.id.lydigeruygulamalarimiz_lstapps);
        
        // LoadData must run before the adapter is built, because liste stays null until LoadData
        // assigns it.
        LoadData();
        
        DigerUygulamalarimizAdapter adapter=new DigerUygulamalarimizAdapter(context, R.layout.lydigeruygulamalarimiz_celldigeruygulama, liste);
        lstKitap.setAdapter(adapter);
        lstKitap.setOnItemClickListener(this);
        
        return view;
    }
    
    /**
     * Rebuilds liste from scratch on each call. Entries are added in display order, so the first
     * one added appears at row zero.
     */
    public void LoadData()
    {
        liste = new ArrayList<UygulamalarimizContract>();
        
        // The con variable is reused, but a new contract object is created before each entry, so
        // every list item is a distinct object.
        UygulamalarimizContract con = new UygulamalarimizContract();
        con.name = "Dua Kitabı";
        con.imageName = "duakitabi";
        con.url = "https://play.google.com/store/apps/details?id=com.zenderix.duakitabi";
        liste.add(con);
        
        con = new UygulamalarimizContract();
        con.name = "Zenderix ve Hacamat";
        con.imageName = "app_zenderix_hacamat";
        con.url = "https://play.google.com/store/apps/details?id=com.zenderix.misvakvehacamat";
        liste.add(con);
    
        con = new UygulamalarimizContract();
        con.name = "Hakk Dinin Batıl Yorumlarına Cevaplar";
        con.imageName = "app_hakdinbanner";
        con.url = "https://play.google.com/store/apps/details?id=com.zenderix.hakkdininbatilyorumlari";
        liste.add(con);
        
        con = new UygulamalarimizContract();
        con.name = "Cennetül Baki Rehberi";
        con.imageName = "app_cennetul_baki";
        con.url = "https://play.google.com/store/apps/details?id=com.zenderix.cennetulbaki";
        liste.add(con);
        
        con = new UygulamalarimizContract();
        con.name = "Cemaatle Kılınan Namazın Fazileti";
        con.imageName = "app_cemaat";
        con.url = "https://play.google.com/store/apps/details?id=com.zenderix.namazinfazileti";
        liste.add(con);
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
       
        // The adapter shows liste unchanged, so position 1 resolves to the second entry added in
        // LoadData and its store URL.
        String url = liste.get(position).url;
        // An ACTION_VIEW intent with an https URI lets the system choose an app to show the page.
        // startActivity throws ActivityNotFoundException if no app can handle it.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
        
    }
}
