/*
 * Lists the districts of a province chosen beforehand. The caller must set selectedIl before the
 * view is created. onCreateView reads the districts from the database, adds a MERKEZ row carrying
 * the province's own id, sorts all rows with Turkish collation, and gives the adapter both the
 * list and the province.
 */
package com.zenderix.mevlanatakviminamazvakti;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenderix.mevlanatakviminamazvakti.adapters.IlceSecimAdapter;
import com.zenderix.mevlanatakviminamazvakti.model.DBHelper;
import com.zenderix.mevlanatakviminamazvakti.types.LocationContract;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class IlceFragment extends Fragment
{
    
    
    private ListView lstIl;
    private IlceSecimAdapter adapter;
    
    Context context;

    /**
     * Must be non-null before onCreateView runs, since its name becomes the title and its id
     * selects the districts.
     */
    public LocationContract selectedIl;
    
    private List<LocationContract> liste;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment

        context = getActivity();

        ((MainActivity) getActivity()).setActionBarTitle(selectedIl.IlAdi);

        View view = inflater.inflate(R.layout.lyilsecimi, container, false);
    
        lstIl = view.findViewById(R.id.lyilsecimi_lstil);
    
        liste = DBHelper.getInstance().getIl(selectedIl.ilId);
        // The MERKEZ row sets only its name and the province id.
        LocationContract con = new LocationContract();
        con.IlAdi = "MERKEZ";
        con.ilId = selectedIl.ilId;
        liste.add(con);
        
        // Sorting places MERKEZ alphabetically among the districts rather than at a fixed
        // position.
        Collator trCollator = Collator.getInstance( new Locale("tr") );
        Collections.sort( liste,new Comparator<LocationContract>(){
            @Override
            public int compare( LocationContract a, LocationContract b ) {
                return trCollator.compare(a.IlAdi, b.IlAdi);
            }
        } );
    
    
        adapter=new IlceSecimAdapter(context, R.layout.lyilsecimi_cellil, liste);
        adapter.selectedIlContract = selectedIl;
        lstIl.setAdapter(adapter);
        
        return view;
    }
    
    
}
