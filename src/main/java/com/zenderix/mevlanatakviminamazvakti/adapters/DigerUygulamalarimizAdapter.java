/*
 * Fills a list of UygulamalarimizContract entries with one freshly inflated row per item, showing
 * the item's name, a drawable found by its imageName and a button. Each button stores its item's
 * url as its view tag. The adapter itself is the click listener for every button, so all clicks
 * land in onClick. onClick reads the tag back and opens it with an ACTION_VIEW intent through the
 * stored context.
 */
package com.zenderix.mevlanatakviminamazvakti.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.mevlanatakviminamazvakti.R;
import com.zenderix.mevlanatakviminamazvakti.types.UygulamalarimizContract;

import java.util.List;

public class DigerUygulamalarimizAdapter extends ArrayAdapter<UygulamalarimizContract> implements View.OnClickListener {
    List<UygulamalarimizContract> liste;
    Context context;
    int resource;

    public DigerUygulamalarimizAdapter(Context context, int resource, List<UygulamalarimizContract> objects) {
        super(context, resource, objects);
        this.liste = objects;
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View path = inflater.inflate(resource,parent,false);
        TextView txtAd = (TextView) path.findViewById(R.id.lydigeruygulamalarimiz_celldigeruygulama_txtName);
        ImageView img = (ImageView) path.findViewById(R.id.lydigeruygulamalarimiz_celldigeruygulama_imgResim);
        Button btn = (Button)path.findViewById(R.id.lydigeruygulamalarimiz_celldigeruygulama_btnSatinAl);
        // Storing the url on the button lets the one shared onClick tell rows apart without
        // keeping the position.
        btn.setTag(liste.get(position).url);
        btn.setOnClickListener(this);
        txtAd.setText(liste.get(position).name);
        // The drawable id is resolved by name at runtime from this package's resources, so
        // imageName must match a drawable resource name.
        img.setImageResource(context.getResources().getIdentifier(liste.get(position).imageName,"drawable",context.getPackageName()));

        return  path;
    }

    @Override
    public void onClick(View v) {
        // Only buttons tagged in getView are given this listener, so the tag here is always a
        // row's url string.
        String uri = v.getTag().toString();
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        context.startActivity(webIntent);
    }
}
