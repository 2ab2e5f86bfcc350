/*
 * Builds the detail list for one prayer time, chosen by an index into
 * NotificationHelper.namazAdiArray: whether to notify before the time, how many minutes before and
 * with which sound, and whether to notify at the time and with which sound. Two flags read from
 * PreferencesHelper decide both the row count and which row each position holds, so getCount and
 * getView must agree on one layout. The switch listeners save the toggled setting and call
 * notifyDataSetChanged, which re-reads the flags so rows are added or removed.
 */
package com.zenderix.mevlanatakviminamazvakti.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.zenderix.mevlanatakviminamazvakti.R;
import com.zenderix.mevlanatakviminamazvakti.model.DBHelper;
import com.zenderix.mevlanatakviminamazvakti.model.NotificationHelper;
import com.zenderix.mevlanatakviminamazvakti.model.PreferencesHelper;

public class AyarlarVakitDetailAdapter extends ArrayAdapter<String> {

    String[] liste;
    Context context;

    int resource;
    /**
     * Prayer name taken from namazAdiArray at vakitIndex; every preference read and write below
     * uses it as the key.
     */
    public String vakitAdi;

    /**
     * Vaktinden önce bildirim açık mı.
     */
    boolean isVakitOncesi = true;
    /**
     * Whether to notify at the prayer time itself; when false the sound row for it is left out.
     */
    boolean isVakit = true;


    public int vakitIndex = 0;

    /**
     * vakitIndx must be a valid index into NotificationHelper.namazAdiArray. The before-time flag
     * is on for any non-zero stored minute value, since 0 is how "off" is stored.
     */
    public AyarlarVakitDetailAdapter(Context context, int resource, String[] objects, int vakitIndx) {
        super(context, resource, objects);
        this.liste = objects;
        this.context = context;
        this.resource = resource;
        this.vakitIndex = vakitIndx;

        vakitAdi = NotificationHelper.namazAdiArray[vakitIndex];
        isVakit = PreferencesHelper.getInstance(context).isEzanVaktindeBildirimGosterUserDefaults(vakitAdi);
        isVakitOncesi = PreferencesHelper.getInstance(context).isEzanVaktindenOnceBildirimGosterUserDefaults(vakitAdi) != 0;

    }

    /**
     * With the before-time option on: blank header, switch, minute picker, sound, blank header,
     * at-time switch and its sound, giving 7 rows, or 6 without the at-time sound. With it off the
     * picker and sound rows go, giving 5 or 4.
     */
    @Override
    public int getCount() {
        if (isVakitOncesi) {
            if (isVakit) return 7;

            return 6;
        }
        else if (!isVakitOncesi) {
            if (isVakit) return 5;

            return 4;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (position == 0) {
            View v = vi.inflate(R.layout.lysectioncell, parent, false);
            TextView title = (TextView) v.findViewById(R.id.lysectioncell_txtTitle);
            title.setVisibility(View.INVISIBLE);
            return v;
        }
        else if (position == 1) { // Bu hücre 'Vaktinden Önce Bildir' hücresidir.
            View v = vi.inflate(R.layout.lyayarlar_cell_bildirim, parent, false);
            TextView title = (TextView) v.findViewById(R.id.lyayarlar_cell_bildirim_txtBildirimAdi);
            title.setText("Vaktinden Önce Bildir");

            Switch sw = (Switch) v.findViewById(R.id.lyayarlar_cell_bildirim_txtSwitch);
            sw.setChecked(isVakitOncesi);

            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Writes the opposite of the cached flag rather than using b, so it relies on
                    // isVakitOncesi matching the switch: on stores -45 minutes, off stores 0.
                    if (isVakitOncesi)
                        PreferencesHelper.getInstance(context).setEzanVaktindenOnceBildirimGosterUserDefaults(vakitAdi, 0); // 0 değeri vaktinden önce bildirimi kapatır.
                    else {
                        PreferencesHelper.getInstance(context).setEzanVaktindenOnceBildirimGosterUserDefaults(vakitAdi, -45); // Varsayılan olarak 45 dakika önce bildirir.
                    }
                    // Turning the option on inserts the picker and sound rows at positions 2 and 3
                    // and moves the at-time switch from position 3 to 5.
                    notifyDataSetChanged();
                }
            });
            return v;
        }
        else if (isVakitOncesi && position == 4 || !isVakitOncesi && position == 2) { // Bu hücre boş bölüm başlığı hücresidir.
            View v = vi.inflate(R.layout.lysectioncell, parent, false);
            TextView title = (TextView) v.findViewById(R.id.lysectioncell_txtTitle);
            title.setVisibility(View.INVISIBLE);

            return v;
        }
        else if (isVakitOncesi && position == 2) { // Bu hücre vaktinden önce değerinin seçileceği hücredir (Counterstepper).
            View v = vi.inflate(R.layout.lyayarlar_cell_counterstepper, parent, false);
            final TextView txt = (TextView) v.findViewById(R.id.lyayarlar_cell_counterstepper_txtTittle);
            final NumberPicker np = (NumberPicker) v.findViewById(R.id.lyayarlar_cell_counterstepper_numberpicker);

            // Stored minutes are negative; abs turns a saved -45 into 45 for the picker, whose
            // title then reads "45 dakika önce".
            int defaultValue = Math.abs(PreferencesHelper.getInstance(context).isEzanVaktindenOnceBildirimGosterUserDefaults(vakitAdi)); // Kayıtlı dakika değerini seçili göstersin
            np.setMinValue(1);
            np.setMaxValue(100);
            // Range 1 to 100 without wrapping, so the picker never yields 0, the value that would
            // turn the option off.
            np.setWrapSelectorWheel(false);
            np.setValue(defaultValue);
            txt.setText(np.getValue() + " dakika önce");
            np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                    // Each step is saved at once; moving the picker to 30 stores -30.
                    txt.setText(np.getValue() + " dakika önce");
                    PreferencesHelper.getInstance(context).setEzanVaktindenOnceBildirimGosterUserDefaults(vakitAdi, np.getValue() * -1); // Vakitten kaç dakika önce bildirileceği negatif olarak saklanır.
                }
            });
            return v;
        }
        else if (isVakitOncesi && position == 3) { // Bu hücre vaktinden önce bildirim melodisinin seçileceği hücredir.
            View v = vi.inflate(R.layout.lyayarlar_cell_sounddetail, parent, false);
            // The tag tells this before-time sound row apart from the at-time sound row, which is
            // tagged "Vakit".
            v.setTag("VakitOncesi");
            final TextView soundName = (TextView) v.findViewById(R.id.lyayarlar_cell_sounddetail_txtSoundName);

            String name = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8 ve üzerinde ses adı boş gösterilir.
                name = "";
            }
            else {
                // Looks up the sound saved for this prayer's before-time notification and shows
                // its name.
                name = DBHelper.getInstance().getNotificationSound(PreferencesHelper.getInstance(context).isEzanVaktindenOnceBildirimMelodiUserDefaults(NotificationHelper.namazAdiArray[vakitIndex])).name;
            }
            soundName.setText(name);

            return v;
        }
        else if (isVakitOncesi && position == 5 || !isVakitOncesi && position == 3) { // Bu hücre 'Ezan vaktinde bildir' hücresidir.
            View v = vi.inflate(R.layout.lyayarlar_cell_bildirim, parent, false);
            TextView title = (TextView) v.findViewById(R.id.lyayarlar_cell_bildirim_txtBildirimAdi);
            title.setText("Vaktinde Bildir");
            Switch sw = (Switch) v.findViewById(R.id.lyayarlar_cell_bildirim_txtSwitch);
            sw.setChecked(isVakit);

            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Like the before-time switch, writes the opposite of the cached isVakit
                    // instead of b; the refresh then adds or removes the sound row below.
                    if (isVakit)
                        PreferencesHelper.getInstance(context).setEzanVaktindeBildirimGosterUserDefaults(vakitAdi, false);
                    else {
                        PreferencesHelper.getInstance(context).setEzanVaktindeBildirimGosterUserDefaults(vakitAdi, true);

                    }
                    notifyDataSetChanged();
                }
            });
            return v;
        }
        else if (isVakit && (isVakitOncesi && position == 6 || !isVakitOncesi && position == 4)) { // Bu hücre vakit bildirim sesidir. Her iki kontrol bu hücreyi temsil ediyor.
            View v = vi.inflate(R.layout.lyayarlar_cell_sounddetail, parent, false);
            v.setTag("Vakit");
            final TextView soundName = (TextView) v.findViewById(R.id.lyayarlar_cell_sounddetail_txtSoundName);
            String name = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8 ve üzerinde ses adı boş gösterilir.
                name = "";
            }
            else {
                name = DBHelper.getInstance().getNotificationSound(PreferencesHelper.getInstance(context).isEzanVaktindeBildirimMelodiUserDefaults(NotificationHelper.namazAdiArray[vakitIndex])).name;
            }
            soundName.setText(name);
            return v;
        }


        return null;
    }

    /**
     * Reloads both flags, so a toggle just saved by either switch changes the row count and the
     * position-to-row mapping.
     */
    @Override
    public void notifyDataSetChanged() {
        // The flags come first: the list reads getCount as soon as it is told of the change.
        isVakit = PreferencesHelper.getInstance(context).isEzanVaktindeBildirimGosterUserDefaults(vakitAdi);
        isVakitOncesi = PreferencesHelper.getInstance(context).isEzanVaktindenOnceBildirimGosterUserDefaults(vakitAdi) != 0;

        super.notifyDataSetChanged();
    }
}
