/*
 * Builds the rows of a fixed-layout settings list, choosing each row purely by position: section
 * headers, three theme choices, six on/off switches and one row per prayer time. Saved preferences
 * are copied into fields in the constructor and re-read by the notifyDataSetChanged override,
 * which also re-applies the theme and recolours the action bar through the public activity field.
 * getView only reads those cached fields to set each control. Its listeners write user changes
 * straight back to PreferencesHelper, calling notifyDataSetChanged where the list must be redrawn,
 * as with the theme choice.
 */
package com.zenderix.mevlanatakviminamazvakti.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.zenderix.mevlanatakviminamazvakti.AyarlarFragment;
import com.zenderix.mevlanatakviminamazvakti.MainActivity;
import com.zenderix.mevlanatakviminamazvakti.R;
import com.zenderix.mevlanatakviminamazvakti.model.Functions;
import com.zenderix.mevlanatakviminamazvakti.model.NotificationHelper;
import com.zenderix.mevlanatakviminamazvakti.model.PreferencesHelper;
import com.zenderix.mevlanatakviminamazvakti.model.ThemeManager;

/**
 * Ayarlar listesindeki tema, genel bildirim ve vakit bildirimi hücrelerini oluşturur.
 */
public class AyarlarAdapter extends ArrayAdapter<String> {

    /**
     * Switch labels indexed by position minus 5, so positions 5 to 10 map to entries 0 to 5 in the
     * same order as the switch tags and the setChecked cases in getView.
     */
    String[] bildirimArray = {"Takvim her gün gönderilsin", "Dini günler bildirilsin", "Ezan vaktinde sessiz moda al", "Telefon sessizdeyken sesli bildirim yap", "Bildirimleri sessiz yap", "Bildirim çubuğundaki vakit bildirimini göster"};
    Context context;
    AyarlarFragment fragment;
    /**
     * Dereferenced in notifyDataSetChanged without a null check, so it must be assigned before any
     * theme is picked or the list is refreshed.
     */
    public MainActivity activity;

    int resource;
    String[] liste;

    /* Kullanıcı ayarları. */
    boolean isOzelGunBildirimGonder;
    boolean isTakvimBildirimGonder;
    boolean isSilentModeEnabled;
    boolean isNotifyWhenSilentModeEnabled;
    boolean isNotifySilently;
    boolean isNotificationStatusBarEnabled;
    /**
     * Saved theme name, compared against each theme radio button's tag, such as "Gece", to decide
     * which button is shown checked.
     */
    String temaAdi;

    /**
     * Reads every setting once so getView can set its controls without going to PreferencesHelper
     * for each row; a stored change shows only after notifyDataSetChanged reloads these fields.
     */
    public AyarlarAdapter(Context context, int resource, String[] objects, AyarlarFragment fragment) {
        super(context, resource, objects);
        this.liste = objects;
        this.context = context;
        this.fragment = fragment;
        this.resource = resource;

        temaAdi = PreferencesHelper.getInstance(context).isThemeUserDefaults();
        isOzelGunBildirimGonder = PreferencesHelper.getInstance(context).isOzelGunBildirimGosterUserDefaults();
        isTakvimBildirimGonder = PreferencesHelper.getInstance(context).isTakvimYaziBildirimGosterUserDefaults();
        isSilentModeEnabled = PreferencesHelper.getInstance(context).isSilentModeUserDefaults();
        isNotifyWhenSilentModeEnabled = PreferencesHelper.getInstance(context).isNotifyWhenSilentModeUserDefaults();
        isNotifySilently = PreferencesHelper.getInstance(context).isNotifySilentlyUserDefaults();
        isNotificationStatusBarEnabled = PreferencesHelper.getInstance(context).isNotificationStatusBarEnabledUserDefaults();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        temaAdi = PreferencesHelper.getInstance(context).isThemeUserDefaults();
        // Called before ThemeManager.appColor is read, so the action bar colour is taken after the
        // newly saved theme name has been applied.
        ThemeManager.defaultTheme(context);
        activity.setActionBarColor(ThemeManager.appColor);


        isOzelGunBildirimGonder = PreferencesHelper.getInstance(context).isOzelGunBildirimGosterUserDefaults();
        isTakvimBildirimGonder = PreferencesHelper.getInstance(context).isTakvimYaziBildirimGosterUserDefaults();
        isSilentModeEnabled = PreferencesHelper.getInstance(context).isSilentModeUserDefaults();
        isNotifyWhenSilentModeEnabled = PreferencesHelper.getInstance(context).isNotifyWhenSilentModeUserDefaults();
        isNotifySilently = PreferencesHelper.getInstance(context).isNotifySilentlyUserDefaults();
        isNotificationStatusBarEnabled = PreferencesHelper.getInstance(context).isNotificationStatusBarEnabledUserDefaults();
    }

    /**
     * Chooses a row type by position: 0, 4 and 11 are section headers, 1 to 3 themes, 5 to 10
     * switches and 12 to 17 prayer-time rows; any other position returns null. A new view is
     * inflated on every call and convertView is not reused.
     */
    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (position == 0) {
            View v = vi.inflate(R.layout.lysectioncell, parent, false);
            TextView title = (TextView) v.findViewById(R.id.lysectioncell_txtTitle);
            title.setText("T E M A");
            return v;
        }
        // Checked before the theme range below, so position 4 is a header and that range only ever
        // serves positions 1 to 3.
        if (position == 4) {
            View v = vi.inflate(R.layout.lysectioncell, parent, false);
            TextView title = (TextView) v.findViewById(R.id.lysectioncell_txtTitle);
            title.setText("G E N E L");
            return v;
        }
        else if (position == 11) {
            View v = vi.inflate(R.layout.lysectioncell, parent, false);
            TextView title = (TextView) v.findViewById(R.id.lysectioncell_txtTitle);
            title.setText("V A K İ T   B İ L D İ R İ M L E R İ");
            return v;
        }
        else if (position >= 1 && position < 5) {
            View v = vi.inflate(R.layout.lyayarlar_cell_tema, parent, false);
            TextView temaIsmi = v.findViewById(R.id.lyayarlar_cell_tema_txtTemaIsmi);
            RadioButton rdSecim = v.findViewById(R.id.lyayarlar_cell_tema_rdSecim);
            ImageView temaResim = v.findViewById(R.id.lyayarlar_cell_tema_imgTemaResmi);

            if (position == 1) {
                temaIsmi.setText("Turkuaz");
                // Each theme row keeps its theme name as the radio button's tag; the listener
                // saves that tag, so it must match the names compared against temaAdi.
                rdSecim.setTag("Turkuaz");
                if (this.temaAdi.equals("Turkuaz"))
                    rdSecim.setChecked(true);
                else
                    rdSecim.setChecked(false);
                temaResim.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.appColor)));
            }
            else if (position == 2) {
                rdSecim.setTag("Gece");
                temaIsmi.setText("Gece");
                temaResim.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.appColorGece)));
                if (this.temaAdi.equals("Gece"))
                    rdSecim.setChecked(true);
                else
                    rdSecim.setChecked(false);
            }
            else if (position == 3) {
                rdSecim.setTag("Desen");
                temaIsmi.setText("Desen");
                temaResim.setImageDrawable(context.getResources().getDrawable(R.drawable.desen));
                if (this.temaAdi.equals("Desen"))
                    rdSecim.setChecked(true);
                else
                    rdSecim.setChecked(false);
            }

            // Attached after the saved theme is checked above, so drawing the row saves nothing
            // and does not rebuild the list.
            rdSecim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Only a button becoming checked saves. Each row has its own radio button
                    // rather than a shared group, so the refresh redraws all rows and only the
                    // newly saved theme shows checked.
                    if (b) {
                        String temaAdi = compoundButton.getTag().toString();
                        PreferencesHelper.getInstance(context).setThemeUserDefaults(temaAdi);
                        notifyDataSetChanged();
                    }
                }
            });
            return v;
        }
        else if (position >= 5 && position < 11) {

            View v = vi.inflate(R.layout.lyayarlar_cell_bildirim, parent, false);
            TextView bildirimAdi = v.findViewById(R.id.lyayarlar_cell_bildirim_txtBildirimAdi);
            Switch swSecim = v.findViewById(R.id.lyayarlar_cell_bildirim_txtSwitch);
            // The tag is the switch index: position 7 gets "2", the silent-mode setting, and the
            // click listener dispatches on it.
            swSecim.setTag(Integer.toString(position - 5));
            // A click listener, unlike a checked-change listener, does not fire for the setChecked
            // calls below, so filling in saved values writes nothing back.
            swSecim.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Read after the click has toggled the switch, so it holds the new state; it
                    // is final so the dialog buttons can use it.
                    final boolean isChecked = ((Switch) view).isChecked();

                    if (view.getTag().equals("0")) { // Takvim gönderilsin.
                        PreferencesHelper.getInstance(context).setTakvimYaziBildirimGosterUserDefaults(isChecked);
                    }
                    else if (view.getTag().equals("1")) { // Dini günler bildirimde gösterilsin.
                        PreferencesHelper.getInstance(context).setOzelGunBildirimGosterUserDefaults(isChecked);
                    }
                    else if (view.getTag().equals("2")) { // Ezan vaktinde sesize al.
                        PreferencesHelper.getInstance(context).setSilentModeUserDefaults(isChecked);
                    }
                    else if (view.getTag().equals("3")) { // Telefon sessizdeyken bildirim yaz.
                        PreferencesHelper.getInstance(context).setNotifyWhenSilentModeUserDefaults(isChecked);
                    }
                    else if (view.getTag().equals("4")) { // Bildirimler sessiz gelsin.
                        PreferencesHelper.getInstance(context).setNotifySilentlyUserDefaults(isChecked);
                    }
                    else if (view.getTag().equals("5")) { // Bildirim çubuğunda vakit göster.
                        // Turning the status-bar time on needs confirmation, so nothing is saved
                        // until EVET; turning it off saves and disables the widget at once.
                        if (isChecked) {
                            AlertDialog confirmAlert = new AlertDialog.Builder(context).create();
                            confirmAlert.setTitle("Uyarı");
                            confirmAlert.setMessage("Uygulamanın daha fazla enerji tu\u0308ketmesine ve kararlılıg\u0306ının azalmasına neden olacaktır. Onaylıyor musunuz?");
                            confirmAlert.setButton(AlertDialog.BUTTON_NEUTRAL, "EVET", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // isChecked is true on this path, so this saves the setting as
                                    // on and enables the widget.
                                    PreferencesHelper.getInstance(context).setisNotificationStatusBarEnabledUserDefaults(isChecked);
                                    Functions.enableStatusBarVakitWidget(context, isChecked);
                                    dialogInterface.dismiss();
                                }
                            });
                            confirmAlert.setButton(AlertDialog.BUTTON_NEGATIVE, "HAYIR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Saves false and unchecks the switch, since the click has
                                    // already shown it as on.
                                    PreferencesHelper.getInstance(context).setisNotificationStatusBarEnabledUserDefaults(false);
                                    Functions.enableStatusBarVakitWidget(context, false);
                                    swSecim.setChecked(false);
                                    dialogInterface.dismiss();
                                }
                            });
                            // Dismissing the dialog declines too: the preference was never set.
                            confirmAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    swSecim.setChecked(false);
                                }
                            });
                            confirmAlert.show();
                        } else {
                            PreferencesHelper.getInstance(context).setisNotificationStatusBarEnabledUserDefaults(isChecked);
                            Functions.enableStatusBarVakitWidget(context, isChecked);
                        }
                    }

                }
            });
            // Sets each switch from the cached flag for its position, in the same order as the
            // tags and bildirimArray.
            if (position == 5)
                swSecim.setChecked(isTakvimBildirimGonder);
            else if (position == 6) {
                swSecim.setChecked(isOzelGunBildirimGonder);
            }
            else if (position == 7)
                swSecim.setChecked(isSilentModeEnabled);
            else if (position == 8)
                swSecim.setChecked(isNotifyWhenSilentModeEnabled);
            else if (position == 9)
                swSecim.setChecked(isNotifySilently);
            else if (position == 10)
                swSecim.setChecked(isNotificationStatusBarEnabled);

            bildirimAdi.setText(bildirimArray[position - 5]);
            return v;
        }
        else if (position >= 12 && position < 18) {

            View v = vi.inflate(R.layout.lyayarlar_cell_vakit, parent, false);
            TextView bildirimAdi = v.findViewById(R.id.lyayarlar_cell_vakit_txtBildirimAdi);
            // Position 12 maps to entry 0 of NotificationHelper.namazAdiArray, and so on up to
            // position 17 and entry 5.
            bildirimAdi.setText(NotificationHelper.namazAdiArray[position - 12]);
            return v;
        }
        return null;
    }
}
