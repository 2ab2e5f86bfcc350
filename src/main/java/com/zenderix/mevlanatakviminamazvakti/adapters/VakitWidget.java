/*
 * Renders a home-screen widget that shows today's six prayer times for the saved district, marks
 * the next one, and shows the hours and minutes left until it. updateWidget drives each render:
 * Init builds the table of view ids, GetCurrentLocation may replace the saved location with the
 * device position, calculateSonrakiVakitIndex loads today's row through fillNamazVakti and stores
 * the next prayer, and Difference counts down to it. All state lives in static fields, so the
 * static helpers need context set by updateAppWidget first, and Difference only works after
 * calculateSonrakiVakitIndex. Refreshes come from widget broadcasts and from the alarm that
 * onEnabled and onReceive arm.
 */
package com.zenderix.mevlanatakviminamazvakti.adapters;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zenderix.mevlanatakviminamazvakti.R;
import com.zenderix.mevlanatakviminamazvakti.SplashActivity;
import com.zenderix.mevlanatakviminamazvakti.model.AppWidgetAlarm;
import com.zenderix.mevlanatakviminamazvakti.model.DBHelper;
import com.zenderix.mevlanatakviminamazvakti.model.DateHelper;
import com.zenderix.mevlanatakviminamazvakti.model.GPSTracker;
import com.zenderix.mevlanatakviminamazvakti.model.PreferencesHelper;
import com.zenderix.mevlanatakviminamazvakti.model.ReceiverHelper;
import com.zenderix.mevlanatakviminamazvakti.types.LocationContract;
import com.zenderix.mevlanatakviminamazvakti.types.Namaz;
import com.zenderix.mevlanatakviminamazvakti.types.NamazVaktiContract;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VakitWidget extends AppWidgetProvider {
    public static final String ACTION_AUTO_UPDATE = "AUTO_UPDATE";
    /**
     * Set by updateAppWidget on each render; GetCurrentLocation and fillNamazVakti read it and
     * rely on that having happened.
     */
    static Context context;
    /**
     * Six rows, one per prayer slot, each holding the name text id, the time text id and the
     * background id in that order.
     */
    static ArrayList<ArrayList<Integer>> liste = new ArrayList<>();
    private static ArrayList<NamazVaktiContract> namazListesi;
    private static NamazVaktiContract currentNamazListesi;
    /**
     * Set by calculateSonrakiVakitIndex; Difference counts down to its tarih.
     */
    private static Namaz sonrakiVakitDate;

	/**
	 * Lets code outside the provider force a redraw by broadcasting ACTION_APPWIDGET_UPDATE with
	 * every current widget id to this provider; nothing is sent when no widget is placed.
	 */
	public static void updateWidgetFromOutside(Context context)
	{
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		ComponentName widgetComponent = new ComponentName(context.getPackageName(),VakitWidget.class.getName());
		int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
		if(widgetIds != null && widgetIds.length > 0)
		{
			Intent intent = new Intent(context,VakitWidget.class);
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			int widgetIndex[] = AppWidgetManager.getInstance(context).getAppWidgetIds(
					new ComponentName(context, VakitWidget.class));
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIndex);
			context.sendBroadcast(intent);
		}
	}


    /**
     * Returns silently unless both fine and coarse location permissions are granted. Otherwise it
     * reverse-geocodes the first address and maps its admin area (province) and sub-admin area
     * (district) to a database location.
     */
    public static void GetCurrentLocation() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        else {
            GPSTracker gps = new GPSTracker(context);
            // The tracker already holds its last known location, so it stops before any return.
            gps.stopUsingGPS();

            // check if GPS enabled
            if (gps.canGetLocation() ) {

                double latitude = gps.getLatitude();
                double longitude = gps.getLongitude();

                // A coordinate of exactly 0 is taken as no fix, and the saved location stays as it
                // was.
                if (latitude == 0 || longitude == 0)
                    return;

                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                List<Address> addresses = null;
                try {
                    // An IOException from the geocoder is only printed, leaving the saved location
                    // unchanged.
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    if (addresses == null || addresses.size() < 1 || addresses.get(0) == null)
                        return;
                    String ilAdi = addresses.get(0).getAdminArea();
                    String IlceAdi = addresses.get(0).getSubAdminArea();
                    LocationContract location = DBHelper.getInstance().getIlAndIlce(ilAdi, IlceAdi);
                    // Assigned before the null check, so a failed database lookup also sets the
                    // shared tracker location to null.
                    GPSTracker.locationContract = location;
                    if (location == null)
                        return;
                    // The result is written to preferences only while the my-location setting is
                    // on; fillNamazVakti then picks it up through getLocationData.
                    if (PreferencesHelper.getInstance(context).isMyLocationEnabledUserDefaults())
                        PreferencesHelper.getInstance(context).setLocationData(location.ilId, location.IlAdi,
                                location.ilceId, location.IlceAdi);
                    Log.d("MyAPP_Loc", ilAdi + " " + IlceAdi);
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
            }
            else
                Toast.makeText(context, "Konumunuz Al\u0131namad\u0131. Internet ve GPS'in a\u00e7\u0131k oldu\u011funa emin olunuz.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With a null manager, as onReceive passes, appWidgetId is ignored and every instance of this
     * provider gets the same views through its ComponentName; otherwise only the given id is
     * redrawn.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        Log.d("ASD", "updateAppWidget()");

        VakitWidget.context = context;
		if (appWidgetManager==null){
			ComponentName appWidget = new ComponentName(VakitWidget.context,VakitWidget.class);
			AppWidgetManager.getInstance(VakitWidget.context).updateAppWidget(appWidget,updateWidget(VakitWidget.context));
		}
		else
		{
        RemoteViews vakit_widget = updateWidget(VakitWidget.context);
        appWidgetManager.updateAppWidget(appWidgetId, vakit_widget);
		}
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Every broadcast this provider gets, but the one for the last widget's removal, re-arms
        // the alarm. The alarm itself targets this class, so the widget keeps refreshing about
        // every 3 seconds while any broadcast keeps arriving.
        if (!AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction()))
            new AppWidgetAlarm(context).startAlarm();
        Log.d("ASD", "VakitWidget onReceive()");

        // super.onReceive has already dispatched the standard widget actions to onUpdate and the
        // other callbacks; this call then redraws every instance, whatever the action was.
        updateAppWidget(context,null,0);
    }

    /**
     * Order matters here: Init fills liste before the loop, the location step runs before
     * calculateSonrakiVakitIndex reads the saved district, and that call sets sonrakiVakitDate
     * before Difference uses it.
     */
    public static RemoteViews updateWidget(Context context) {
        Log.d("ASD", "updateWidget()");
        Init();
        if (PreferencesHelper.getInstance(context).isMyLocationEnabledUserDefaults()) {
            GetCurrentLocation();
        }

        int sonrakiVakitIndex=calculateSonrakiVakitIndex();

        RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.vakit_widget);

        Intent intent = new Intent(context, SplashActivity.class);
        // Tapping the widget background opens SplashActivity, using request code 0 and no flags.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.lynotification_btnBackground, pendingIntent);
        // The hours and minutes string from DateHelper is split on ':' and joined back, so the
        // countdown keeps that format.
        String[] differenceArray=Difference();
        views.setTextViewText(R.id.lynotification_txtKalanSure,differenceArray[0]+":"+differenceArray[1]);
        views.setTextViewText(R.id.lynotification_txtIladi,
                PreferencesHelper.getInstance(context).getLocationData().IlAdi.toUpperCase()+" - "+
                PreferencesHelper.getInstance(context).getLocationData().IlceAdi.toUpperCase());
        int ctr=0;
        // Row ctr shows namazList entry ctr, so the day's list needs at least six entries. The row
        // at sonrakiVakitIndex gets black text on a yellow background; the others get a gray name
        // on a transparent background.
        for (ArrayList<Integer> item : liste) {
            views.setTextViewText(item.get(0),currentNamazListesi.namazList.get(ctr).namazAdi);
            // Times are formatted as HH:mm through DateHelper's UTC template.
            views.setTextViewText(item.get(1),DateHelper.getDateStringFromTemplateUTC("HH:mm",currentNamazListesi.namazList.get(ctr).tarih));
            if (sonrakiVakitIndex==ctr) {
                views.setTextColor(item.get(0), context.getResources().getColor(R.color.divider_black));
                views.setTextColor(item.get(1), context.getResources().getColor(R.color.divider_black));
                views.setInt(item.get(2), "setBackgroundColor", context.getResources().getColor(R.color.yellowColor));
            }
            else {
                views.setTextColor(item.get(0), context.getResources().getColor(R.color.gray4));
                views.setTextColor(item.get(1), context.getResources().getColor(R.color.divider_black));
                views.setInt(item.get(2), "setBackgroundColor", Color.TRANSPARENT);
            }
            ctr++;
        }
        return views;
    }



    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }
    @Override
    public void onEnabled(Context context) {
        // Runs when the first instance is placed: the first alarm starts the 3-second refresh
        // chain, and a receiver for time changes is registered.
        new AppWidgetAlarm(context.getApplicationContext()).startAlarm();
        ReceiverHelper.registerAlternativeWidgetTimeChangedReceiver(context);
    }
    @Override
    public void onDisabled(Context context) {
        // Alarm and receiver are torn down only when no widget ids remain for this provider.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName widgetComponent = new ComponentName(context.getPackageName(), this.getClass().getName());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widgetComponent);
        int numWidgetsAllocated = appWidgetIds.length;
        if (numWidgetsAllocated == 0) {
            new AppWidgetAlarm(context.getApplicationContext()).stopAlarm();
            ReceiverHelper.unRegisterAlternativeWidgetTimeChangedReceiver(context);
        }
    }

    /**
     * Rebuilt from scratch on each render, so the table never grows across calls; within each row
     * the order matches get(0), get(1) and get(2) in updateWidget.
     */
    public static void Init() {
        liste = new ArrayList<>();
        liste.add(new ArrayList());
        liste.add(new ArrayList());
        liste.add(new ArrayList());
        liste.add(new ArrayList());
        liste.add(new ArrayList());
        liste.add(new ArrayList());
        liste.get(0).add(R.id.lynotification1_txtVakitAdi);
        liste.get(0).add(R.id.lynotification1_txtsaat);
        liste.get(0).add(R.id.lynotification1_lyBackgroud);
        liste.get(1).add(R.id.lynotification2_txtVakitAdi);
        liste.get(1).add(R.id.lynotification2_txtsaat);
        liste.get(1).add(R.id.lynotification2_lyBackgroud);
        liste.get(2).add(R.id.lynotification3_txtVakitAdi);
        liste.get(2).add(R.id.lynotification3_txtsaat);
        liste.get(2).add(R.id.lynotification3_lyBackgroud);
        liste.get(3).add(R.id.lynotification4_txtVakitAdi);
        liste.get(3).add(R.id.lynotification4_txtsaat);
        liste.get(3).add(R.id.lynotification4_lyBackgroud);
        liste.get(4).add(R.id.lynotification5_txtVakitAdi);
        liste.get(4).add(R.id.lynotification5_txtsaat);
        liste.get(4).add(R.id.lynotification5_lyBackgroud);
        liste.get(5).add(R.id.lynotification6_txtVakitAdi);
        liste.get(5).add(R.id.lynotification6_txtsaat);
        liste.get(5).add(R.id.lynotification6_lyBackgroud);
    }

    // Sorts today's times together with a marker for "now"; the marker's position gives the next prayer
    public static int calculateSonrakiVakitIndex()
    {
        fillNamazVakti();
        Date today=new Date();
        Namaz item=new Namaz();
        // id -99 marks the "now" entry, so no real prayer entry may use that id.
        item.id=-99;
        item.tarih=today;
        ArrayList<Namaz> nvc = new ArrayList<Namaz>();

        for (Namaz v : currentNamazListesi.namazList) {
            nvc.add(v);
        }
        nvc.add(item);

        // Collections.sort is stable and the marker is added last, so if now equals a prayer time
        // exactly, the marker lands after it and that prayer counts as passed.
        Collections.sort(nvc, new Comparator<Namaz>() {
            @Override
            public int compare(Namaz s1, Namaz s2) {
                return s1.tarih.compareTo(s2.tarih);
            }
        });

        int index=0;
        for (int x=0;x<nvc.size();x++)
        {
            Namaz nv=nvc.get(x);
            if (nv.id==item.id)
            {
                // Position 6 means the marker came last of the seven, so all six times have
                // passed. The next prayer is then the earliest time moved one day ahead, and row 0
                // is highlighted. The shift changes that Namaz object in place; only its date
                // moves, so the shown HH:mm stays the same.
                if (x==6) {
                    index=0;
                    sonrakiVakitDate = nvc.get(0);
                    Calendar c = Calendar.getInstance();
                    c.setTime(sonrakiVakitDate.tarih);
                    c.add(Calendar.DATE, 1);
                    sonrakiVakitDate.tarih=c.getTime();
                }
                else {
                    // Example: now between the third and fourth times sorts as
                    // [t0,t1,t2,now,t3,t4,t5], so x=3, row 3 is highlighted and t3 becomes the
                    // next prayer. The index matches namazList positions only while that list is
                    // already in time order.
                    index=x;
                    sonrakiVakitDate = nvc.get(x + 1);
                }
            }
        }
        return index;
    }

    public static void fillNamazVakti() {
        // Asks for one row, the top one, for the saved district from today's date on, and keeps
        // the first element; an empty result fails at get(0).
        namazListesi =  DBHelper.getInstance().getVakitByTopRow(
                PreferencesHelper.getInstance(context).getLocationData().ilceId,1,new Date());
        currentNamazListesi = namazListesi.get(0);
    }

    public static String[] Difference() {
        // Needs sonrakiVakitDate from calculateSonrakiVakitIndex; the returned parts are hours and
        // minutes from now to that time.
        return DateHelper.calculateHourMinnuteBetweenDates(sonrakiVakitDate.tarih).split(":");
    }
}
