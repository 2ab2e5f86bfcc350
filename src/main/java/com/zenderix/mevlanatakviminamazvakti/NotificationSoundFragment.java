/*
 * Shows the notification sounds stored in DBHelper as a list whose adapter receives isVakitOncesi
 * and vakitAdi, and stops any sound preview when the fragment stops. Callers set those two public
 * fields before the view is created, because onCreateView reads them once; isVakitOncesi starts
 * true and vakitAdi starts null.
 */
package com.zenderix.mevlanatakviminamazvakti;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.mevlanatakviminamazvakti.adapters.NotificationSoundAdapter;
import com.zenderix.mevlanatakviminamazvakti.model.DBHelper;
import com.zenderix.mevlanatakviminamazvakti.types.NotificationSoundContract;

import java.util.List;

public class NotificationSoundFragment extends Fragment{

    private ListView lstIl;
    Context context;
    private NotificationSoundAdapter adapter;
    private List<NotificationSoundContract> liste;
    private MediaPlayer md;
    TextView txtNoReports;
    public String vakitAdi;
    public boolean isVakitOncesi;

    public NotificationSoundFragment(){
        isVakitOncesi = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();
        ((MainActivity)getActivity()).setActionBarTitle("Çalınan Ses");
        View v=inflater.inflate(R.layout.lyilsecimi, container, false);
        lstIl=(ListView)v.findViewById(R.id.lyilsecimi_lstil);
        DBHelper database = DBHelper.getInstance();
        // Reloaded from the database each time the view is created.
        liste=database.getNotificationSounds();
        adapter=new NotificationSoundAdapter(context, R.layout.lyilsecimi_cellil, liste,isVakitOncesi,vakitAdi);

        lstIl.setAdapter(adapter);
        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops and releases any preview the adapter started, so it does not keep playing or hold
        // the player after leaving. md stays null until something is played.
        if (adapter.md!=null) {
            adapter.md.stop();
            adapter.md.release();
            adapter.md = null;
        }
    }
}
