package com.zenderix.mevlanatakviminamazvakti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.zenderix.mevlanatakviminamazvakti.model.PreferencesHelper;

/**
 * Handles "com.zenderix.silentmode" broadcasts. Nothing changes unless the silent-mode preference is
 * on, including the switch back to normal.
 */
public class SilentModeChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A missing "isSilent" extra counts as true and switches to vibrate.
        if(PreferencesHelper.getInstance(context).isSilentModeUserDefaults()){
            // "Silent" here means vibrate mode; otherwise the normal ringer is restored
            if (intent.getBooleanExtra("isSilent", true)) {
                if (audioManager != null)
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                else
                    ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            } else {
                if (audioManager != null)
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                else
                    ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
        }
        return;

    }
}
