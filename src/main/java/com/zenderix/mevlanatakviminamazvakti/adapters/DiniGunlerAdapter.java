/*
 * Renders DiniGunContract entries with three row layouts, chosen by position and content. Position
 * 0 is a header showing the current calendar year. An entry whose name is null becomes a "Bugün"
 * row with its date. Every other entry becomes a named day row with its formatted date and day
 * name. Divider, title and icon colours are read from ThemeManager.appColor each time a row is
 * built, so they follow whatever colour is set then.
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
import com.zenderix.mevlanatakviminamazvakti.model.DateHelper;
import com.zenderix.mevlanatakviminamazvakti.model.Functions;
import com.zenderix.mevlanatakviminamazvakti.model.ThemeManager;
import com.zenderix.mevlanatakviminamazvakti.types.DiniGunContract;

import java.util.Calendar;
import java.util.List;

public class DiniGunlerAdapter extends ArrayAdapter<DiniGunContract> {
    List<DiniGunContract> liste;
    Context context;
    int resource;

    public DiniGunlerAdapter(Context context, int res, List<DiniGunContract> arr) {
        super(context, res, arr);
        this.liste = arr;
        this.context = context;
        this.resource=res;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View path = null;
        TextView txtOnemliGunAdi;
        TextView txtTarih;
        TextView txtTarihAdi;
        ImageView circle;

        // Position 0 always gets the year header and its list item is never read, so the caller's
        // list needs a placeholder at index 0 for the data rows to line up.
        if (position==0) {
            // The year comes from the device's current calendar, not from any list entry.
            path = inflater.inflate(R.layout.lydinigunler_cell2017, parent, false);
            ((TextView)path.findViewById(R.id.lydinigunler_cell2017_txtYil)).setText(Integer.toString(Calendar.getInstance().get(Calendar.YEAR)));
        } else {
            DiniGunContract dgc = liste.get(position);
            // A null name is what selects the "Bugün" layout; that entry's date is still read and
            // formatted with the "dd MMMM yyyy" template.
            if (dgc.name==null) {
                path = inflater.inflate(R.layout.lydinigunler_cellbugun, parent, false);

                TextView txtBugun = path.findViewById(R.id.lydinigunler_cellbugun_txtBugun);
                txtBugun.setText("Bugün, " + DateHelper.getDateStringFromTemplateUTC("dd MMMM yyyy", dgc.date));

                View viewCizgi = path.findViewById(R.id.lydinigunler_cellbugun_viewCizgi);
                viewCizgi.setBackgroundColor(ThemeManager.appColor);

            } else {
                path = inflater.inflate(R.layout.lydinigunler_cellonemligun, parent, false);
                // setMinimumHeight takes pixels, so 100 gives a different physical height on
                // screens of different density.
                path.setMinimumHeight(100);

                txtOnemliGunAdi = path.findViewById(R.id.lydinigunler_cellonemligun_txtOnemliGunAdi);
                txtOnemliGunAdi.setTextColor(ThemeManager.appColor);
                txtTarih = path.findViewById(R.id.lydinigunler_cellonemligun_txtTarih);
                txtTarihAdi = path.findViewById(R.id.lydinigunler_cellonemligun_txtTarihAdi);
                circle = path.findViewById(R.id.lydinigunler_cellonemligun_viewCircle);

                View viewCizgi = path.findViewById(R.id.lydinigunler_cellonemligun_viewCizgi);
                viewCizgi.setBackgroundColor(ThemeManager.appColor);

                // The religion-day icon is tinted with the same theme colour as the title and
                // divider, so all three change together.
                Functions.imageNameWithColor(context,circle,"ic_religionday",ThemeManager.appColor);

                txtOnemliGunAdi.setText(dgc.name);
                // The day name comes from DateHelper.getDayName with 0 as its first argument and
                // sits beside the formatted date from the next line.
                txtTarihAdi.setText(DateHelper.getDayName(0,dgc.date));
                txtTarih.setText(DateHelper.getDateStringFromTemplateUTC("dd MMMM yyyy", dgc.date));
            }
        }
        return  path;
    }
}
