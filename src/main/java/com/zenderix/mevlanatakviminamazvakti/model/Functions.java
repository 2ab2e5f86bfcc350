/*
 * Static helpers used across the app. They tint images and drawables with colour filters and keep
 * a one-time first-launch flag in PreferencesHelper. They swap fragments into the main frame and
 * run a blocking nearby-mosque search parsed with Gson. They turn the ongoing prayer-time
 * notification on or off, and they copy bundled sounds to external storage and register them with
 * the media store. The methods keep no state of their own: only getMosqueList calls the private
 * readUrl, and copySoundsToDevice gets its sound list from DBHelper.
 */
package com.zenderix.mevlanatakviminamazvakti.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zenderix.mevlanatakviminamazvakti.IlFragment;
import com.zenderix.mevlanatakviminamazvakti.MainActivity;
import com.zenderix.mevlanatakviminamazvakti.R;
import com.zenderix.mevlanatakviminamazvakti.types.CamiiContract;
import com.zenderix.mevlanatakviminamazvakti.types.CamiiResponse;
import com.zenderix.mevlanatakviminamazvakti.types.NotificationSoundContract;
import com.zenderix.mevlanatakviminamazvakti.types.camiires.Result;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Functions {
    /**
     * Here color is a raw ARGB value, not a resource id. If imageName resolves to no drawable
     * (getIdentifier returns 0), the view keeps its current image, and that image is tinted
     * instead. SRC_ATOP paints the color over the opaque pixels only, so the shape is kept.
     * mutate() keeps the filter off other views that share the same drawable state.
     */
    public static void imageNameWithColor(Context context, ImageView imageView, String imageName, int color){
        Drawable drawable;
        Resources resources= context.getResources();
        if(imageName!=null && !imageName.equals("")) {
            int resourceId = resources.getIdentifier(imageName, "drawable", context.getPackageName());
            if (resourceId!=0){
                imageView.setImageResource(resourceId);
            }
        }

        drawable=imageView.getDrawable();
        if(drawable != null){
            drawable.mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            imageView.setImageDrawable(drawable);
        }

    }


    /**
     * Here color is a color resource id, not an ARGB value; getColor resolves it. MULTIPLY darkens
     * the image by the color rather than replacing it. mutate() keeps the tint off other views
     * that load the same resource.
     */
    public static Drawable setColorDrawable(Context context, int id, int color){
        Drawable drawable=context.getResources().getDrawable(id).mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(color), PorterDuff.Mode.MULTIPLY));
        return drawable;
    }

    /**
     * Tints and returns the same Drawable object it was given, not a copy. As in the other
     * overload, color is a resource id, but SRC_ATOP replaces the image's colours instead of
     * darkening them.
     */
    public static Drawable setColorDrawable(Context context, Drawable drawable, int color){
        drawable.mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(color), PorterDuff.Mode.SRC_ATOP));
        return drawable;
    }

    /**
     * PreferencesHelper's "-1" marks a launch that has not been seen yet. The flag is set to "1"
     * at the same time as the default theme, so later calls return false. If the package lookup
     * throws, false is returned and neither preference is written.
     */
    public static boolean isFirstLaunch(Context context){
        PreferencesHelper preferencesHelper=PreferencesHelper.getInstance(context);
        if(preferencesHelper.isFirstUserDefaults().equals("-1")){
            try {
                int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                preferencesHelper.setFirstUserDefaults("1");
                preferencesHelper.setThemeUserDefaults("Turkuaz");
                return true;
            }catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Behaves exactly like isFirstLaunch and shares the same flag, so a true from either method
     * makes both return false afterwards.
     */
    public static boolean isUpdatedFirstLaunch(Context context){
        PreferencesHelper preferencesHelper=PreferencesHelper.getInstance(context);
        if(preferencesHelper.isFirstUserDefaults().equals("-1")){
            try {
                int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                preferencesHelper.setFirstUserDefaults("1");
                preferencesHelper.setThemeUserDefaults("Turkuaz");
                return true;
            }catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }


    public static void navigateToFragment(FragmentActivity context, Fragment fragment, boolean addToBackStack){
        // The back stack depth is read before this transaction is committed, so a depth of 0 means
        // the app is at its root screen. At the root, views are disabled unless the new fragment
        // is an IlFragment.
        int stackSize=context.getSupportFragmentManager().getBackStackEntryCount();
        Log.d("SAYI",Integer.toString(stackSize));
        if(stackSize<=0 && !(fragment instanceof IlFragment)){
            ((MainActivity)context).enableViews(false);
        }else {
            ((MainActivity)context).enableViews(true);
        }
        FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, fragment);
        if (addToBackStack) {
            // The entry is named after the activity's local class name, so entries added through
            // this method from the same activity all share that name.
            fragmentTransaction.addToBackStack(context.getLocalClassName());
        }
        fragmentTransaction.commit();
    }


    /**
     * This method blocks on the network, so it must run off the main thread, where Android refuses
     * network calls. It searches a radius of 1500 metres around lat,lng. Any failure gives an
     * empty list, never null.
     */
    public static ArrayList<CamiiContract> getMosqueList(String lat, String lng){
        String apiKEY="YOUR_API_KEY";
        // The system property "places.url" points the search at another server, such as the stand-in.
        String mRequest=System.getProperty("places.url","https://maps.googleapis.com")+"/maps/api/place/nearbysearch/json?location="+lat+","+lng+"&radius=1500&types=mosque&key="+apiKEY;

        ArrayList<CamiiContract> camiler=new ArrayList<>();
        String camiLeriGetResponse=readUrl(mRequest);

        Gson gson=new Gson();
        // readUrl returns null when the request fails, and Gson returns null for null input; the
        // check below turns that into an empty list.
        CamiiResponse camiiResponse=gson.fromJson(camiLeriGetResponse,CamiiResponse.class);
        // Results are kept only when the response status is "OK". Any other status, such as no
        // results, yields an empty list.
        if (camiiResponse!=null && camiiResponse.status!=null && camiiResponse.status.equals("OK")){
            for (Result result:camiiResponse.results
                 ) {
                CamiiContract camiContract=new CamiiContract(result.name, Double.toString(result.geometry.location.lat),Double.toString(result.geometry.location.lng));
                camiler.add(camiContract);
            }

        }

        return camiler;
    }
    /**
     * Reads the whole body in chunks of 1024 chars using the platform's default charset. It
     * returns null on a bad URL or an I/O error and closes the reader in either case.
     */
    private static String readUrl(String mUrl) {
        String mResponse = null;
        BufferedReader bufferedReader = null;
        try {
            URL url = new URL(mUrl);
            bufferedReader = new BufferedReader(new InputStreamReader(url.openStream()));
            StringBuffer stringBuffer = new StringBuffer();
            char[] buffer = new char[1024];
            int read;
            while ((read = bufferedReader.read(buffer)) != -1) {
                stringBuffer.append(buffer, 0, read);
            }
            mResponse = stringBuffer.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mResponse;
    }

    /**
     * Each step when enabling has a matching undo when disabling: the notification, its refresh
     * alarm, and the two receivers.
     */
    public static void enableStatusBarVakitWidget(Context context,boolean status){
        if(status){
            new ImmortalNotification().immortalNotification(context);
            new ImmortalNotificationAlarm(context).startAlarm();
            ReceiverHelper.registerAlternativeScreenIsOnOrOffReceiver(context);
            ReceiverHelper.registerAlternativeImmortalTimeChangedReceiver(context);
        }
        else {
            new ImmortalNotification().disableNotification(context);
            new ImmortalNotificationAlarm(context).stopAlarm();
            ReceiverHelper.unRegisterAlternativeScreenIsOnOrOffReceiver(context);
            ReceiverHelper.unRegisterAlternativeImmortalTimeChangedReceiver(context);
        }
    }

    /**
     * Does nothing below API 26. A sound whose target file already exists is skipped, so each
     * sound is copied and registered once.
     */
    public static void copySoundsToDevice(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Tüm mp3 leri veri tabanından çek
            List<NotificationSoundContract> soundResourceList=DBHelper.getInstance().getNotificationSounds();

            for (NotificationSoundContract item:soundResourceList
            ) {
                // split takes a regex, so "adhan.mp3" gives "adhan". A path without the suffix
                // stays whole, and it is also used when the split yields an empty array.
                String[] temp=item.path.split(".mp3");
                String raw_fileName;
                if(temp!=null && temp.length>0)
                    raw_fileName=temp[0];
                else
                    raw_fileName=item.path;

                //Dosyayı kaydedeblileceğimiz klasör yoksa oluştur
                File folder = new File(Environment.getExternalStorageDirectory(), "/myRingtonFolder/Audio/");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myRingtonFolder/Audio/";
                String fileName = raw_fileName + ".mp3";
                // The same directory as folder; the extra "/" does not change the path.
                File soundFile = new File(folderPath + "/", fileName);

                if (!soundFile.exists()) {

                    // The raw resource is looked up by its file name. If no such resource exists,
                    // openAssetFileDescriptor throws and the sound is skipped.
                    Uri theUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + raw_fileName);

                    ContentResolver contentResolver = context.getContentResolver();

                    AssetFileDescriptor inputDescriptor;
                    try {
                        inputDescriptor = contentResolver.openAssetFileDescriptor(theUri, "r");
                    } catch (FileNotFoundException e) {
                        continue;
                    }
                    // try-with-resources closes the descriptor and both streams even when the copy
                    // fails part way.
                    try (AssetFileDescriptor source = inputDescriptor;
                         FileInputStream in = source.createInputStream();
                         FileOutputStream out = new FileOutputStream(soundFile)) {
                        final byte[] buffer = new byte[1024];
                        int read = in.read(buffer);

                        while (read != -1) {
                            out.write(buffer, 0, read);
                            read = in.read(buffer);
                        }
                    } catch (IOException e) {
                        // A failed copy is neither kept nor registered; the next run tries again.
                        soundFile.delete();
                        continue;
                    }

                    ContentValues content = new ContentValues();
                    content.put(MediaStore.Audio.AudioColumns.DATA, soundFile.getAbsolutePath());
                    content.put(MediaStore.Audio.AudioColumns.TITLE, raw_fileName);
                    content.put(MediaStore.Audio.AudioColumns.MIME_TYPE, "audio/mp3");
                    // The size is read after the copy finishes, so it is the real byte count of
                    // the written file.
                    content.put(MediaStore.Audio.AudioColumns.SIZE, soundFile.length());
                    content.put(MediaStore.Audio.AudioColumns.ARTIST, context.getString(R.string.app_name));
                    content.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                    content.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
                    content.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
                    content.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);

                    //Insert it into the database
                    Uri newUri = contentResolver.insert(MediaStore.Audio.Media.getContentUriForPath(soundFile.getAbsolutePath()), content);
                    // Any failure here is swallowed, including a null newUri from insert, and the
                    // loop goes on to the next sound.
                    try {
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                        Settings.System.putString(contentResolver, Settings.System.RINGTONE, newUri.toString());
                    }catch (Throwable t) {
                    }
                }


            }
        }
    }

}
