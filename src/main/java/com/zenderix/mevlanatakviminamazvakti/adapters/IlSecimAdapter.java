/*
 * Builds the province list. Row 0 is a fixed "Konumum" entry for device-location mode, and every
 * other row shows a province name with a radio button that reflects the saved choice. Clicking row
 * 0 with ilId -1 turns on location mode in PreferencesHelper, refreshes the widget, stores the
 * last GPS result if one exists and leaves the screen. Clicking a province opens IlceFragment for
 * it. defaultContract caches the saved location and is reloaded in notifyDataSetChanged. The
 * context must be a FragmentActivity, because both click handlers cast it.
 */
package com.zenderix.mevlanatakviminamazvakti.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenderix.mevlanatakviminamazvakti.IlceFragment;
import com.zenderix.mevlanatakviminamazvakti.R;
import com.zenderix.mevlanatakviminamazvakti.model.Functions;
import com.zenderix.mevlanatakviminamazvakti.model.GPSTracker;
import com.zenderix.mevlanatakviminamazvakti.model.PreferencesHelper;
import com.zenderix.mevlanatakviminamazvakti.types.LocationContract;

import java.util.List;

public class IlSecimAdapter extends ArrayAdapter<LocationContract> {
    List<LocationContract> liste;
    Context context;
    int resource;
    /**
     * The saved location; its ilId is compared with each province row to decide which radio is
     * checked.
     */
    LocationContract defaultContract;
    public IlSecimAdapter(Context context, int res, List<LocationContract> arr) {
        super(context, res, arr);
        this.liste = arr;
        this.context = context;
        this.resource=res;
        defaultContract = PreferencesHelper.getInstance(context).getLocationData();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Reloading here keeps the checked radio in step with a location saved after construction.
        defaultContract = PreferencesHelper.getInstance(context).getLocationData();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View path = null;
        // Row 0 always shows the fixed text and ignores its item's name; the item's ilId is read
        // only when the row is clicked.
        if (position==0) {
            path = inflater.inflate(R.layout.lyilsecimi_cellil, parent, false);
            TextView txtAd = (TextView) path.findViewById(R.id.lyilsecimi_cellil_txtName);
            RadioButton rb = (RadioButton) path.findViewById(R.id.lyilsecimi_cellil_rdSecim);

            txtAd.setText("Konumum");
            // A non-clickable radio passes taps to the row, so only the row listener below reacts.
            rb.setClickable(false);

            path.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocationContract con = liste.get(position);
                    // -1 enables location mode, saves it, pops the back stack and goes back; -99
                    // only shows a long toast and changes nothing; any other ilId does nothing.
                    if (con.ilId==-1) {
                        PreferencesHelper.getInstance(context).setMyLocationEnabledUserDefaults(true);
                        PreferencesHelper.getInstance(context).setUserEnterSettingsUserDefaults(true);
                        // The widget is refreshed right after the flags change, before any GPS
                        // location is written below.
                        VakitWidget.updateWidgetFromOutside(context);
                        // GPSTracker.locationContract is static; while it is null only the flags
                        // are saved and the stored location stays as it was.
                        if (GPSTracker.locationContract!=null) {
                            PreferencesHelper.getInstance(context).setLocationData(GPSTracker.locationContract.ilId, GPSTracker.locationContract.IlAdi, GPSTracker.locationContract.ilceId, GPSTracker.locationContract.IlceAdi);
                        }
                        ((FragmentActivity) context).getFragmentManager().popBackStack();
                        ((FragmentActivity) context).onBackPressed();
                    } else if (con.ilId == -99) {
                        Toast.makeText(context, "Konum alınamadı. GPS açık olduğundan ve izinleri verdiginizden emin olunuz", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // The radio is only ever set checked here, never explicitly unchecked; a fresh row
            // starts from the layout's default state.
            if (PreferencesHelper.getInstance(context).isMyLocationEnabledUserDefaults()) {
                rb.setChecked(true);
            }
        } else {
            path = inflater.inflate(R.layout.lyilsecimi_cell_il_navigate, parent, false);
            TextView txtAd = (TextView) path.findViewById(R.id.lyilsecimi_cell_il_navigate_txtName);
            txtAd.setText(liste.get(position).IlAdi);
            RadioButton rb = (RadioButton) path.findViewById(R.id.lyilsecimi_cell_il_navigate_rdSecim);
            rb.setClickable(false);
            // One listener serves both row and radio. selectedIl is assigned before navigating, so
            // IlceFragment has its province when it starts.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IlceFragment ic = new IlceFragment();
                    ic.selectedIl = liste.get(position);
                    Functions.navigateToFragment((FragmentActivity) context, ic, true);
                }
            };

            path.setOnClickListener(listener);
            rb.setOnClickListener(listener);

            // Example: saved ilId 6 with location mode off checks only the province whose ilId is
            // 6. With location mode on, every province radio is unchecked and only row 0 is
            // checked.
            if (liste.get(position).ilId==defaultContract.ilId && !PreferencesHelper.getInstance(context).isMyLocationEnabledUserDefaults()) {
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }
        }
        return  path;
    }
}
