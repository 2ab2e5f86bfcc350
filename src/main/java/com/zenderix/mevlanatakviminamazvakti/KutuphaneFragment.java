/*
 * Lists book names from the database and opens a detail screen for the tapped book. The adapter
 * displays liste as read, so a row position indexes it directly. The click handler copies the
 * book's id into a new KutuphaneDetailFragment and navigates to it through
 * Functions.navigateToFragment.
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

import com.zenderix.mevlanatakviminamazvakti.adapters.KutuphaneAdapter;
import com.zenderix.mevlanatakviminamazvakti.model.DBHelper;
import com.zenderix.mevlanatakviminamazvakti.model.Functions;
import com.zenderix.mevlanatakviminamazvakti.types.BookContract;

import java.util.List;

public class KutuphaneFragment extends Fragment implements AdapterView.OnItemClickListener{
    
    Context context;
    
    TextView txtNoReports;
    
    private ListView lstKitap;
    
    private List<BookContract> liste;
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        
        context = getActivity();
        
        ((MainActivity) getActivity()).setActionBarTitle("Kütüphane");
        
        View view = inflater.inflate(R.layout.lykutuphane, container, false);
        
        lstKitap = view.findViewById(R.id.lykutuphane_lstkitaplar);
        
        // The objects read here are also the source of the id passed on click, not only of the
        // names shown.
        liste = DBHelper.getInstance().getBookNames();
    
        KutuphaneAdapter adapter=new KutuphaneAdapter(context, R.layout.lykutuphane_kitaplarcell, liste);
        lstKitap.setAdapter(adapter);
        lstKitap.setOnItemClickListener(this);
        
        
        
        return view;
    }
    
    
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
    
        // The position indexes liste directly because the adapter was built on this same list
        // without reordering.
        BookContract currentObject = liste.get(position);
        
        KutuphaneDetailFragment nextFrag = new KutuphaneDetailFragment();
        // The id is passed through a public field, so it has to be set before navigation leads to
        // the detail fragment's onCreateView, where the field is read.
        nextFrag.kitapId = currentObject.id;
        
        Functions.navigateToFragment(getActivity(), nextFrag, true);
    }
}
