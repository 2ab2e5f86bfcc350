/*
 * Lists notification sounds as radio rows for one prayer-time name, vakitAdi. isVakitOncesi picks
 * which of two PreferencesHelper settings is read and written. notificationSoundId holds the saved
 * sound id for that setting and is reloaded in the constructor and after every
 * notifyDataSetChanged. Checking a radio saves that row's id, plays the row's raw resource as a
 * preview through the shared md player, and refreshes the list so only the new choice stays
 * checked. md is only released when the next preview replaces it.
 */
package com.zenderix.mevlanatakviminamazvakti.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenderix.mevlanatakviminamazvakti.NotificationSoundFragment;
import com.zenderix.mevlanatakviminamazvakti.R;
import com.zenderix.mevlanatakviminamazvakti.model.PreferencesHelper;
import com.zenderix.mevlanatakviminamazvakti.types.NotificationSoundContract;

import java.util.List;

public class NotificationSoundAdapter extends ArrayAdapter<NotificationSoundContract> {
    List<NotificationSoundContract> liste;
    Context context;
    int resource;
    /**
     * Compared with each row's id in getView to decide which radio is checked.
     */
    public int notificationSoundId;
    /**
     * Chosen once in the constructor; true routes reads and writes to the isEzanVaktindenOnce...
     * and setEzanVaktindenOnce... pair, false to the isEzanVaktinde... and setEzanVaktinde...
     * pair.
     */
    public boolean isVakitOncesi=true;
    public String vakitAdi;
    public MediaPlayer md;
    NotificationSoundFragment fragment;
    public NotificationSoundAdapter(Context context, int res, List<NotificationSoundContract> arr, boolean isVakitOncesi, String vakitAdi) {
        super(context, res, arr);
        this.liste = arr;
        this.context = context;
        this.resource=res;
        this.isVakitOncesi=isVakitOncesi;
        this.vakitAdi=vakitAdi;

        if (this.isVakitOncesi) {
            notificationSoundId = PreferencesHelper.getInstance(context).isEzanVaktindenOnceBildirimMelodiUserDefaults(this.vakitAdi);
        } else {
            notificationSoundId = PreferencesHelper.getInstance(context).isEzanVaktindeBildirimMelodiUserDefaults(this.vakitAdi);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Same branch as in the constructor, so a refresh after a save picks up the id just
        // written.
        if (isVakitOncesi) {
            notificationSoundId = PreferencesHelper.getInstance(context).isEzanVaktindenOnceBildirimMelodiUserDefaults(vakitAdi);
        } else {
            notificationSoundId = PreferencesHelper.getInstance(context).isEzanVaktindeBildirimMelodiUserDefaults(vakitAdi);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View path = inflater.inflate(resource,parent,false);
        TextView txtAd = (TextView)path.findViewById(R.id.lyilsecimi_cellil_txtName);
        RadioButton rb = (RadioButton)path.findViewById(R.id.lyilsecimi_cellil_rdSecim);
        txtAd.setText(liste.get(position).name);

        // Set the saved state before the listener so that drawing the list does not count as a selection
        if (liste.get(position).id==notificationSoundId) {
            rb.setChecked(true);
        } else {
            rb.setChecked(false);
        }

        rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isVakitOncesi) {
                    PreferencesHelper.getInstance(context).setEzanVaktindenOnceBildirimMelodiUserDefaults(vakitAdi,liste.get(position).id);
                } else {
                    PreferencesHelper.getInstance(context).setEzanVaktindeBildirimMelodiUserDefaults(vakitAdi,liste.get(position).id);
                }
                String soundName = liste.get(position).path.split("\\.")[0].toLowerCase();
                Uri uri = Uri.parse("android.resource://"+context.getPackageName()+"/raw/"+soundName);
                // Stops and releases the previous preview so that only one sound plays at a time.
                if (md!=null) {
                    md.stop();
                    md.release();
                }
                // MediaPlayer.create returns null when the resource cannot be prepared, so start
                // runs only on a real player.
                md = MediaPlayer.create(context, uri);
                if (md!=null) {
                    md.start();
                }
                // Rebuilding the rows clears the previously checked radio and checks only the
                // newly saved id.
                notifyDataSetChanged();
            }
        });

        return  path;
    }
}
