/*
 * Shows the notification settings for one prayer time, chosen by vakitIndex, and reacts to taps on
 * rows tagged "Vakit" (the prayer time) or "VakitOncesi" (before the prayer). On Android O and
 * later, a tap first checks the write-external-storage permission and then opens the system
 * settings page for the matching notification channel. On older versions it opens an in-app
 * NotificationSoundFragment for the same prayer. When the permission request started here is
 * granted, the app's sounds are copied to the device; a denial shows a short toast.
 */
package com.zenderix.mevlanatakviminamazvakti;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenderix.mevlanatakviminamazvakti.adapters.AyarlarVakitDetailAdapter;
import com.zenderix.mevlanatakviminamazvakti.model.Functions;
import com.zenderix.mevlanatakviminamazvakti.model.NotificationHelper;

public class AyarlarVakitDetailFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Request code that onRequestPermissionsResult uses to pick out the results of this fragment's
     * own storage request.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 123;

    Context context;
    TextView txtNoReports;
    private ListView lstAyarlar;
    private AyarlarVakitDetailAdapter adapter;
    public String[] array ={ null,"Turkuaz", "Mavi", "Desen"};
    /**
     * Index into NotificationHelper.namazAdiArray and the suffix of the channel id;
     * AyarlarFragment sets it to 0 to 5, and it must be set before onCreateView reads it for the
     * title.
     */
    public int vakitIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ((MainActivity) getActivity()).setActionBarTitle(NotificationHelper.namazAdiArray[vakitIndex]);

        View rootView = inflater.inflate(R.layout.lyayarlar, container, false);
        lstAyarlar = (ListView) rootView.findViewById(R.id.lyayarlar_lstayar);
        adapter = new AyarlarVakitDetailAdapter(context, R.layout.lyayarlar_cell_tema, array,vakitIndex);
        lstAyarlar.setAdapter(adapter);
        lstAyarlar.setOnItemClickListener(this);

        return rootView;
    }

    public void requestPermission(){

    }

    /**
     * Returns true when the permission is already held, or on versions below M, where permissions
     * are granted at install. Otherwise it starts a request, through a rationale dialog when the
     * system says one should be shown, and returns false. Because the answer arrives later in
     * onRequestPermissionsResult, false does not mean the permission was denied.
     */
    public boolean checkPermissionWRITE_EXTERNAL_STORAGE(final Context context)
    {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                // The cast requires that context is an Activity; callers here pass the hosting
                // activity.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    showDialog("External storage", context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                else
                {
                    // The Fragment's own requestPermissions is used so that the result is
                    // delivered to this fragment's onRequestPermissionsResult.
                    requestPermissions(
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }

                return false;
            }

            return true;
        }
        else return true;
    }

    /**
     * The title and message are fixed, so msg is not shown. Only the positive button requests the
     * permission; cancelling the dialog leaves it unrequested.
     */
    public void showDialog(final String msg, final Context context, final String permission) {
        android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("Bildirim Ayarları");
        alertBuilder.setMessage("Bildirim ayarlarının doğru yapılandırabilmesi için izin gereklidir.");
        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                requestPermissions(new String[] {permission}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        });
        android.app.AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // An interrupted request delivers empty results
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Functions.copySoundsToDevice(context);
                }
                else {
                    Toast.makeText(context,"Uygulama sesleri kopyalanamadı...",Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                // Results for any other request code are left to the Fragment base class.
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
            }
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> listView, View itemView, final int itemPosition, final long itemId) {

        // Rows without a tag, such as headers, do nothing when tapped.
        if (itemView == null || itemView.getTag() == null)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (itemView.getTag().equals("Vakit")) {

                // The return value is ignored: the channel settings open either way, and a later
                // grant copies the sounds in the background.
                checkPermissionWRITE_EXTERNAL_STORAGE(this.context);

                // For example, vakitIndex 2 opens notificationChannel_2.
                String NOTIFICATION_CHANNEL_ID = "notificationChannel_" + vakitIndex;
                Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, this.context.getPackageName());

                intent.putExtra(Settings.EXTRA_CHANNEL_ID, NOTIFICATION_CHANNEL_ID);
                this.startActivity(intent);
            }
            if (itemView.getTag().equals("VakitOncesi")) {

                checkPermissionWRITE_EXTERNAL_STORAGE(this.context);

                // Pre-prayer channels follow the six prayer-time channels
                String NOTIFICATION_CHANNEL_ID = "notificationChannel_" + (vakitIndex + 6);
                // For example, vakitIndex 2 opens notificationChannel_8.
                Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, this.context.getPackageName());

                intent.putExtra(Settings.EXTRA_CHANNEL_ID, NOTIFICATION_CHANNEL_ID);
                this.startActivity(intent);
            }
        }
        else {
            // Below O there are no notification channels, so the sound is chosen in the app; the
            // two branches differ only in isVakitOncesi.
            if (itemView.getTag().equals("Vakit")) {
                NotificationSoundFragment newFragment = new NotificationSoundFragment();
                newFragment.isVakitOncesi = false;
                newFragment.vakitAdi = NotificationHelper.namazAdiArray[vakitIndex];
                // context holds the hosting activity, which is assigned in onCreateView.
                Functions.navigateToFragment((FragmentActivity) context, newFragment, true);
            }
            else if (itemView.getTag().equals("VakitOncesi")) {
                NotificationSoundFragment newFragment = new NotificationSoundFragment();
                newFragment.isVakitOncesi = true;
                newFragment.vakitAdi = NotificationHelper.namazAdiArray[vakitIndex];
                Functions.navigateToFragment((FragmentActivity) context, newFragment, true);
            }

        }
    }
}
