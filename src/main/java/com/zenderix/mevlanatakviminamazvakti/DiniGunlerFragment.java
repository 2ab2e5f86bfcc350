/*
 * Lists religious days read from the database together with an entry for today, ordered by date.
 * LoadData fetches the rows, appends a nameless entry dated now and sorts everything by date.
 * onCreateView then inserts a null at index 0 and binds the list to the adapter, using the library
 * cell layout.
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

import com.zenderix.mevlanatakviminamazvakti.adapters.DiniGunlerAdapter;
import com.zenderix.mevlanatakviminamazvakti.model.DBHelper;
import com.zenderix.mevlanatakviminamazvakti.types.DiniGunContract;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DiniGunlerFragment extends Fragment implements AdapterView.OnItemClickListener{
    
    Context context;
    
    TextView txtNoReports;
    
    private ListView lstDiniGun;
    
    private List<DiniGunContract> liste;
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        
        context = getActivity();
        
        ((MainActivity) getActivity()).setActionBarTitle("Dini Günler");
        
        View view = inflater.inflate(R.layout.lydinigunler, container, false);
        
        lstDiniGun = view.findViewById(R.id.lydinigunler_lstdinigunler);
    
        // LoadData has to finish before the null is inserted, because the comparator reads date
        // from both items and a null item has no date.
        LoadData();
        // placeholder entry at the top of the list
        liste.add(0, null);
    
        DiniGunlerAdapter adapter=new DiniGunlerAdapter(context, R.layout.lykutuphane_kitaplarcell, liste);
        lstDiniGun.setAdapter(adapter);
    
        
        return view;
    }
    
    
    public void LoadData()
    {
        liste = DBHelper.getInstance().getDiniGunlerByDate(true, 0);
    
        //Add missing today data
        DiniGunContract con = new DiniGunContract();
        con.name = null;
        con.date = new Date();
        liste.add(con);
        
        Collections.sort(liste, new Comparator<DiniGunContract>()
        {
            @Override
            public int compare(DiniGunContract o1, DiniGunContract o2)
            {
                // Compares by Date alone, in ascending order. Rows with equal dates keep their
                // fetched order because Collections.sort is stable.
                return o1.date.compareTo(o2.date);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

}
