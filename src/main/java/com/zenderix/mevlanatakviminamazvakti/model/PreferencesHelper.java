/*
 * Singleton over the private SharedPreferences file "obj". It holds location, notification
 * switches, per-prayer minute offsets and melody ids, theme, the alarm cancel list and first-run
 * markers. getInstance opens the preferences and a new Editor from the given context on every call
 * and stores them in static fields that all callers share. Each setter commits at once. Per-prayer
 * keys are a fixed prefix plus the prayer name, for example "isEzanVaktindeBildirimGosterÖğle", so
 * the Turkish names in NotificationHelper.namazAdiArray must be passed exactly.
 */
package com.zenderix.mevlanatakviminamazvakti.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenderix.mevlanatakviminamazvakti.types.LocationContract;

public class PreferencesHelper {
    /**
     * Static and overwritten by each getInstance call; every getter and setter reads these, so
     * getInstance must run before any of them.
     */
    static SharedPreferences preferences;
    static SharedPreferences.Editor editor;
    static PreferencesHelper instance;

    private PreferencesHelper()
    {

    }

    /**
     * The instance holds no state of its own; only the static preferences and editor matter, and
     * they are refreshed on each call.
     */
    public static PreferencesHelper getInstance(Context c){
        if (instance == null){
            instance = new PreferencesHelper();
        }
        OpenSharedPref(c);
        return instance;
    }

    private static void OpenSharedPref(Context c)
    {
        // The same name returns the same preferences object within a process, while edit() gives a
        // new Editor each time.
        preferences = c.getSharedPreferences("obj", Context.MODE_PRIVATE);
        editor= preferences.edit();
    }

    public void setLocationData(int iIlId,String IlAdi,int iIlceId,String IlceAdi)
    {
        editor.putInt("IlId", iIlId);
        editor.putString("IlAdi", IlAdi);
        editor.putInt("IlceId", iIlceId);
        editor.putString("IlceAdi", IlceAdi);

        // commit writes synchronously; its boolean result is ignored by every setter here.
        editor.commit();
    }
    public LocationContract getLocationData()
    {
        LocationContract contract = new LocationContract();

        // With nothing stored the location is 34, "İSTANBUL", "MERKEZ". ilceId falls back to the
        // ilId just read, so it is 34 when neither is stored.
        contract.ilId =preferences.getInt("IlId", 34);
        contract.IlAdi=preferences.getString("IlAdi", "İSTANBUL");
        contract.ilceId=preferences.getInt("IlceId", contract.ilId);
        contract.IlceAdi=preferences.getString("IlceAdi", "MERKEZ");

        return contract;
    }

    public boolean isMyLocationEnabledUserDefaults()
    {
        return preferences.getBoolean("isMyLocationEnabled", false);
    }
    public void setMyLocationEnabledUserDefaults(boolean isMyLocationEnabled)
    {
        editor.putBoolean("isMyLocationEnabled", isMyLocationEnabled);
        editor.commit();
    }

    public boolean isEzanVaktindeBildirimGosterUserDefaults(String namazAdi)
    {
        // Defaults to true, so a prayer with no stored value gets an at-time notification.
        return preferences.getBoolean("isEzanVaktindeBildirimGoster"+namazAdi, true);
    }
    public void setEzanVaktindeBildirimGosterUserDefaults(String namazAdi,boolean isEzanVaktindeBildirimGoster)
    {
        editor.putBoolean("isEzanVaktindeBildirimGoster"+namazAdi, isEzanVaktindeBildirimGoster);
        editor.commit();
    }

    public int isEzanVaktindeBildirimMelodiUserDefaults(String namazAdi)
    {
        // Default melody id 3, the same value defaultNotificationSettings writes.
        return preferences.getInt("isEzanVaktindeBildirimMelodi"+namazAdi, 3);
    }
    public void setEzanVaktindeBildirimMelodiUserDefaults(String namazAdi,int melodiId)
    {
        editor.putInt("isEzanVaktindeBildirimMelodi"+namazAdi, melodiId);
        editor.commit();
    }

    /**
     * Minutes relative to the prayer time, stored negative for a reminder before it. 0, the
     * default, means off, since NotificationHelper schedules only when the value is nonzero.
     */
    public int isEzanVaktindenOnceBildirimGosterUserDefaults(String namazAdi)
    {
        return preferences.getInt("isEzanVaktindenOnceBildirimGoster"+namazAdi, 0);
    }
    public void setEzanVaktindenOnceBildirimGosterUserDefaults(String namazAdi,int isEzanVaktindenOnceBildirimGosterDakika)
    {
        editor.putInt("isEzanVaktindenOnceBildirimGoster"+namazAdi, isEzanVaktindenOnceBildirimGosterDakika);
        editor.commit();
    }

    public int isEzanVaktindenOnceBildirimMelodiUserDefaults(String namazAdi)
    {
        // Default melody id 30 for the reminder before a prayer.
        return preferences.getInt("isEzanVaktindenOnceBildirimMelodi"+namazAdi, 30);
    }
    public void setEzanVaktindenOnceBildirimMelodiUserDefaults(String namazAdi,int melodiId)
    {
        editor.putInt("isEzanVaktindenOnceBildirimMelodi"+namazAdi, melodiId);
        editor.commit();
    }

    public boolean isTakvimYaziBildirimGosterUserDefaults()
    {
        return preferences.getBoolean("isTakvimYaziBildirimGoster", true);
    }
    public void setTakvimYaziBildirimGosterUserDefaults(boolean isYaziVakitindeBildirimGosterUserDefaults)
    {
        editor.putBoolean("isTakvimYaziBildirimGoster", isYaziVakitindeBildirimGosterUserDefaults);
        editor.commit();
    }

    public boolean isOzelGunBildirimGosterUserDefaults()
    {
        // Defaults to false, so special-day alarms are off until enabled.
        return preferences.getBoolean("isOzelGunBildirimGoster", false);
    }
    public void setOzelGunBildirimGosterUserDefaults(boolean isOzelGunBildirimGoster)
    {
        editor.putBoolean("isOzelGunBildirimGoster", isOzelGunBildirimGoster);
        editor.commit();
    }

    public boolean isSilentModeUserDefaults()
    {
        return preferences.getBoolean("isSilentModeUserDefaults", false);
    }
    public void setSilentModeUserDefaults(boolean isSilentModeUserDefaults)
    {
        editor.putBoolean("isSilentModeUserDefaults", isSilentModeUserDefaults);
        editor.commit();
    }

    public boolean isNotifyWhenSilentModeUserDefaults()
    {
        return preferences.getBoolean("isNotifyWhenSilentModeUserDefaults", false);
    }
    public void setNotifyWhenSilentModeUserDefaults(boolean isNotifyWhenSilentModeUserDefaults)
    {
        editor.putBoolean("isNotifyWhenSilentModeUserDefaults", isNotifyWhenSilentModeUserDefaults);
        editor.commit();
    }
    public boolean isNotifySilentlyUserDefaults()
    {
        return preferences.getBoolean("isNotifySilentlyUserDefaults", false);
    }
    public void setNotifySilentlyUserDefaults(boolean isNotifySilentlyUserDefaults)
    {
        editor.putBoolean("isNotifySilentlyUserDefaults", isNotifySilentlyUserDefaults);
        editor.commit();
    }

    public boolean isNotificationStatusBarEnabledUserDefaults()
    {
        return preferences.getBoolean("isNotificationStatusBarEnabledUserDefaults", false);
    }
    public void setisNotificationStatusBarEnabledUserDefaults(boolean isNotificationStatusBarEnabledUserDefaults)
    {
        editor.putBoolean("isNotificationStatusBarEnabledUserDefaults", isNotificationStatusBarEnabledUserDefaults);
        editor.commit();
    }

    public boolean isUserEnterSettings()
    {
        // When true, ImmortalNotificationService's next minute run rebuilds all alarms and then
        // sets this back to false.
        return preferences.getBoolean("isUserEnterSettings", false);
    }
    public void setUserEnterSettingsUserDefaults(boolean isUserEnterSettings)
    {
        editor.putBoolean("isUserEnterSettings", isUserEnterSettings);
        editor.commit();
    }

    public String isThemeUserDefaults()
    {
        return preferences.getString("theme", "Turkuaz");
    }
    public void setThemeUserDefaults(String s)
    {
        editor.putString("theme", s);
        editor.commit();
    }

    public String getCancelList()
    {
        // Request codes each followed by '#', as built by NotificationHelper; "" means no alarms
        // are recorded.
        return preferences.getString("notlist", "");
    }
    public void setCancelList(String s)
    {
        editor.putString("notlist", s);
        editor.commit();
    }

    public String getVersionUserDefaults()
    {
        return preferences.getString("getVersion", "-1");
    }
    public void setVersionUserDefaults(String s)
    {
        editor.putString("getVersion", s);
        editor.commit();
    }

    public String isFirstUserDefaults()
    {
        // "-1" is returned when the key was never written.
        return preferences.getString("isFirst", "-1");
    }
    public void setFirstUserDefaults(String s)
    {
        editor.putString("isFirst", s);
        editor.commit();
    }

    public String isUpdatedFirstUserDefaults()
    {
        // "-1" means the one-time location default has not been applied; NotificationHelper writes
        // "1" after applying it.
        return preferences.getString("isUpdated", "-1");
    }
    public void setUpdatedFirstUserDefaults(String s)
    {
        editor.putString("isUpdated", s);
        editor.commit();
    }
}
