/*
 * Lists the districts of one province, each row showing a name and a radio button that is checked
 * when its ilId equals the saved ilceId. Clicking a row builds a full location into
 * defaultContract from selectedIlContract (the province) and the clicked district. It then saves
 * that location through PreferencesHelper with location mode off. Last, it calls
 * notifyDataSetChanged, which reloads defaultContract so the radios are redrawn from preferences.
 * selectedIlContract must be set by the caller before any click, since the handler reads it.
 */
package com.zenderix.mevlanatakviminamazvakti.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenderix.mevlanatakviminamazvakti.R;
import com.zenderix.mevlanatakviminamazvakti.model.PreferencesHelper;
import com.zenderix.mevlanatakviminamazvakti.types.LocationContract;

import java.util.List;

public class IlceSecimAdapter extends ArrayAdapter<LocationContract> {
    List<LocationContract> liste;
    Context context;
    int resource;
    /**
     * Changed in place by the click handler before being saved, then replaced by a fresh read in
     * notifyDataSetChanged.
     */
    public LocationContract defaultContract;
    public LocationContract selectedIlContract;
    public IlceSecimAdapter(Context context, int res, List<LocationContract> arr) {
        super(context, res, arr);
        this.liste = arr;
        this.context = context;
        this.resource=res;
        defaultContract = PreferencesHelper.getInstance(context).getLocationData();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        defaultContract = PreferencesHelper.getInstance(context).getLocationData();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View path = inflater.inflate(R.layout.lyilsecimi_cellil, parent, false);
        TextView txtAd = (TextView)path.findViewById(R.id.lyilsecimi_cellil_txtName);
        txtAd.setText(liste.get(position).IlAdi);
        RadioButton rb = (RadioButton)path.findViewById(R.id.lyilsecimi_cellil_rdSecim);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultContract.ilId = selectedIlContract.ilId;
                defaultContract.IlAdi = selectedIlContract.IlAdi;
                // District rows reuse LocationContract, with ilId and IlAdi holding the district's
                // id and name, so here they are copied into ilceId and IlceAdi.
                defaultContract.ilceId=liste.get(position).ilId;
                defaultContract.IlceAdi = liste.get(position).IlAdi;
                PreferencesHelper.getInstance(context).setMyLocationEnabledUserDefaults(false);
                PreferencesHelper.getInstance(context).setUserEnterSettingsUserDefaults(true);
                PreferencesHelper.getInstance(context).setLocationData(defaultContract.ilId,defaultContract.IlAdi, defaultContract.ilceId,defaultContract.IlceAdi);
                // The reload that follows makes the clicked row the only checked one on the next
                // redraw.
                notifyDataSetChanged();
            }
        };

        path.setOnClickListener(listener);
        rb.setOnClickListener(listener);

        // Example: saved ilceId 1234 checks the row whose ilId is 1234; every other row is set
        // unchecked explicitly.
        if (liste.get(position).ilId==defaultContract.ilceId) {
            rb.setChecked(true);
        } else {
            rb.setChecked(false);
        }
        return  path;
    }
}
