/*
 * Shows BookContract entries as rows with the book title and an icon drawable looked up by
 * KitapResimAdi in this package's resources. Each call inflates a new row from the layout passed
 * to the constructor.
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
import com.zenderix.mevlanatakviminamazvakti.types.BookContract;

import java.util.List;

public class KutuphaneAdapter extends ArrayAdapter<BookContract> {
    List<BookContract> liste;
    Context context;
    int resource;

    public KutuphaneAdapter(Context context, int res, List<BookContract> arr) {
        super(context, res, arr);
        this.liste = arr;
        this.context = context;
        this.resource=res;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View path = inflater.inflate(resource,parent,false);
        TextView txtBaslik = path.findViewById(R.id.lykutuphane_lstkitaplar_txtKitapAdi);
        ImageView img = path.findViewById(R.id.lykutuphane_lstkitaplar_imgIcon);
        // The pattern "\\n" matches a backslash followed by n, not a real newline. Each such pair
        // is swapped for the platform line separator, so a stored title like Cilt 1\nKitap shows
        // on two lines.
        txtBaslik.setText(liste.get(position).KitapAdi.replace("\\n",System.getProperty("line.separator")));
        // KitapResimAdi must match a drawable resource name, since the id is resolved by name at
        // runtime.
        img.setImageResource(context.getResources().getIdentifier(liste.get(position).KitapResimAdi,"drawable",context.getPackageName()));

        return  path;
    }
}
