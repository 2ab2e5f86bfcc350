/*
 * Displays prayer times (Namaz) as rows with a name and an "HH:mm" time. The row at
 * sonrakiVakitIndex uses a separate layout so it stands apart from the others. The index is fixed
 * when the adapter is built, and nothing here changes it later.
 */
package com.zenderix.mevlanatakviminamazvakti.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenderix.mevlanatakviminamazvakti.R;
import com.zenderix.mevlanatakviminamazvakti.model.DateHelper;
import com.zenderix.mevlanatakviminamazvakti.types.Namaz;

import java.util.List;

public class VakitStackAdapter extends ArrayAdapter<Namaz> {
    Context context;

    /**
     * Position that gets the highlight layout; a value outside 0 to size minus one gives every row
     * the normal layout.
     */
    int sonrakiVakitIndex;
    private final List<Namaz> arrayList;

    public VakitStackAdapter(Context context, int resourceId, List<Namaz> arrayList, int sonrakiVakitIndex) {
        super(context, resourceId, arrayList);
        this.context = context;
        this.arrayList = arrayList;

        this.sonrakiVakitIndex = sonrakiVakitIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View path = null;
        if (position==sonrakiVakitIndex) {
            path = inflater.inflate(R.layout.lymain_containervakit_sonrakivakit, parent, false);
        } else {
            path = inflater.inflate(R.layout.lymain_containervakit_normalvakit, parent, false);
        }

        // Both layouts must contain these two ids, since either may have been inflated above.
        TextView vakitAdi = (TextView) path.findViewById(R.id.lymain_containervakit_vakit_txtVakitAdi);
        TextView vakitSaat = (TextView) path.findViewById(R.id.lymain_containervakit_vakit_txtsaat);

        vakitAdi.setText(arrayList.get(position).namazAdi);
        // The "HH:mm" template keeps only hours and minutes, so the date part of tarih is not
        // shown.
        vakitSaat.setText(DateHelper.getDateStringFromTemplateUTC("HH:mm",arrayList.get(position).tarih));

        return path;
    }
}
