/*
 * Shows SosyalMedyaContract entries as rows with a name from Ad, a second line from Adress and an
 * icon drawable looked up by the Image name in this package's resources. Each call inflates a new
 * row from the layout passed to the constructor, and rows get no click handling here.
 */
package com.zenderix.mevlanatakviminamazvakti.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.mevlanatakviminamazvakti.R;
import com.zenderix.mevlanatakviminamazvakti.types.SosyalMedyaContract;

import java.util.List;

public class SosyalMedyaAdapter extends ArrayAdapter<SosyalMedyaContract> {
    List<SosyalMedyaContract> liste;
    Context context;
    int resource;

    public SosyalMedyaAdapter(Context context, int res, List<SosyalMedyaContract> arr) {
        super(context, res, arr);
        this.liste = arr;
        this.context = context;
        this.resource=res;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View path = inflater.inflate(resource,parent,false);
        TextView txtAd = (TextView) path.findViewById(R.id.lysosyalmedya_cellsosyalmedya_txtSosyalMedya);
        TextView txtAdress = (TextView) path.findViewById(R.id.lysosyalmedya_cellsosyalmedya_txtUsername);
        ImageView img = (ImageView) path.findViewById(R.id.lysosyalmedya_cellsosyalmedya_imgIcon);
        txtAd.setText(liste.get(position).Ad);
        txtAdress.setText(liste.get(position).Adress);
        // The drawable is resolved by name at runtime, so Image must match a drawable resource
        // name exactly.
        img.setImageResource(context.getResources().getIdentifier(liste.get(position).Image,"drawable",context.getPackageName()));

        return  path;
    }
}
