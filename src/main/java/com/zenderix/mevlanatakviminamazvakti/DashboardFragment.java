/*
 * Renders the main screen for one day: the Gregorian and Hijri date, the six prayer times of the
 * saved district with the next one highlighted, a live countdown to it, a verse or hadith, and a
 * dated text that can be shared. The day shown is kept in the static DateHelper.currentDate and
 * DateHelper.dayCount. onResume resets that day to today, the arrow buttons move it, and each
 * change refills the day's containers from DBHelper. Between onResume and onPause, a Handler runs
 * updateClockEverySecond once a second; when the countdown runs out, the next prayer and today's
 * data are computed again. The theme and the city title are refreshed in onStart.
 */
package com.zenderix.mevlanatakviminamazvakti;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.StackView;
import android.widget.TextView;

import com.zenderix.mevlanatakviminamazvakti.model.DBHelper;
import com.zenderix.mevlanatakviminamazvakti.model.DateHelper;
import com.zenderix.mevlanatakviminamazvakti.model.Functions;
import com.zenderix.mevlanatakviminamazvakti.model.PreferencesHelper;
import com.zenderix.mevlanatakviminamazvakti.model.ThemeManager;
import com.zenderix.mevlanatakviminamazvakti.types.AyetHadisOzelGunContract;
import com.zenderix.mevlanatakviminamazvakti.types.Namaz;
import com.zenderix.mevlanatakviminamazvakti.types.NamazVaktiContract;
import com.zenderix.mevlanatakviminamazvakti.types.TextContract;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class DashboardFragment extends Fragment implements View.OnClickListener {

    Context context;
    FragmentActivity activity;

    TextView txtDateContainerTarih;
    TextView txtDateContainerGunTarihi;
    TextView txtDateContainerTarihHicri;

    TextView txtIlContainerTitle;

    TextView txtContentContainerTitle;
    TextView txtContentContainerDetail;

    TextView txtAyet;
    TextView txtAyetSource;

    Button btnDateContainerLeft;
    Button btnDateContainerRight;

    LinearLayout lyContainerClockKalanZaman;
    LinearLayout lyContainerClockLyBuguneGit;

    View rootView;
    StackView stackView;
    ImageView imgBackground;

    private ImageView shareTextButton;
    private LinearLayout lymain_containerhavadurumu_lybase;
    LinearLayout lymain_lycontent;

    /**
     * Holds the first row loaded for the day shown; if a load returns nothing, fillNamazVakti
     * keeps the previous value.
     */
    NamazVaktiContract currentNamazListesi;
    TextView txtSonrakiVakitSaatDakika;
    TextView txtSonrakiVakitSaniye;
    /**
     * Replaced on each resume by setupClockContainer; onPause clears its pending ticks.
     */
    Handler handler;
    /**
     * The entry the countdown counts toward, set by calculateSonrakiVakitIndex.
     */
    Namaz sonrakiVakitDate;
    ArrayList<NamazVaktiContract> namazListesi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = this.getActivity();
        activity = this.getActivity();

        ((MainActivity) getActivity()).setActionBarTitle("Mevlana Takvimi");
        rootView = inflater.inflate(R.layout.lymain, container, false);

        lymain_lycontent = (LinearLayout) rootView.findViewById(R.id.lymain_lycontent);

        imgBackground = (ImageView) rootView.findViewById(R.id.lymain_imgBackground);

        setupIlContainer();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any browsing to other days is dropped whenever the screen comes back, so it always
        // reopens on today.
        DateHelper.dayCount = 0;
        DateHelper.currentDate = new Date();

        setupDateContainer();
        // Must run before setupVakitContainer, which toggles the visibility of the clock layouts
        // looked up here. calculateSonrakiVakitIndex then sets sonrakiVakitDate before the first
        // tick fires one second later.
        setupClockContainer();
        setupVakitContainer();
        setupGununSozuContainer();
        setupContentContainer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the clock ticks; onResume starts them again.
        handler.removeCallbacksAndMessages(null);
    }

    private void setupIlContainer() {

        txtIlContainerTitle = (TextView) rootView.findViewById(R.id.lymain_containercity_txtIlAdi);
        LinearLayout lyIlSecimi = (LinearLayout) rootView.findViewById(R.id.lymain_containercity_lyIlSecimi);

        lyIlSecimi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IlFragment newFragment = new IlFragment();
                Functions.navigateToFragment(getActivity(), newFragment, true);
            }
        });
        // The city title is filled here when the view is built and again in every onStart.
        fillCityContainer();
    }

    @Override
    public void onStart() {
        super.onStart();

        temaManagement();
        fillCityContainer();
    }

    public void temaManagement() {
        ThemeManager.defaultTheme(this.context);
        // Any theme other than "Desen" uses the plain app color, with the image cleared so no
        // earlier pattern stays visible; "Desen" shows the patterned drawable.
        if (! PreferencesHelper.getInstance(this.context).isThemeUserDefaults().equals("Desen"))
        {
            imgBackground.setBackgroundColor(ThemeManager.appColor);
            imgBackground.setImageDrawable(null);
        }
        else
            imgBackground.setImageDrawable(this.context.getResources().getDrawable(R.drawable.bg_desen));
    }

    public void setupDateContainer() {

        txtDateContainerTarih = (TextView) rootView.findViewById(R.id.lymain_containerdate_txtGunTarihi);
        txtDateContainerGunTarihi = (TextView) rootView.findViewById(R.id.lymain_containerdate_txtGunAdi);
        txtDateContainerTarihHicri = (TextView) rootView.findViewById(R.id.lymain_containerdate_txtGunHicri);

        btnDateContainerLeft = (Button) rootView.findViewById(R.id.lymain_containerdate_btnCircleLeft);
        btnDateContainerRight = (Button) rootView.findViewById(R.id.lymain_containerdate_btnCircleRight);

        // Both buttons share this fragment's onClick, which tells them apart by reference.
        btnDateContainerRight.setOnClickListener(this);
        btnDateContainerLeft.setOnClickListener(this);

        fillDateContainer();
    }

    public void setupContentContainer() {

        txtContentContainerTitle = (TextView) rootView.findViewById(R.id.lymain_containercontent_content_txtTitle);
        txtContentContainerDetail = (TextView) rootView.findViewById(R.id.lymain_containercontent_content_txtContent);

        shareTextButton = (ImageView) rootView.findViewById(R.id.lymain_containercontent_content_imgShare);
        shareTextButton.setOnClickListener(this);

        fillContentContainer();
    }

    public void setupGununSozuContainer() {
        txtAyet = (TextView) rootView.findViewById(R.id.lymain_container_ayethadis_txtAyet);
        txtAyetSource = (TextView) rootView.findViewById(R.id.lymain_container_ayethadis_txtSource);

        fillGununSozu();
    }

    public void setupClockContainer() {
        lyContainerClockLyBuguneGit = (LinearLayout) rootView.findViewById(R.id.lymain_containerclock_lybugunegit);
        lyContainerClockKalanZaman = (LinearLayout) rootView.findViewById(R.id.lymain_containerclock_lysaat);
        txtSonrakiVakitSaatDakika = (TextView) rootView.findViewById(R.id.lymain_containerclock_txtSaatDakika);
        txtSonrakiVakitSaniye = (TextView) rootView.findViewById(R.id.lymain_containerclock_txtSaniye);
        lyContainerClockLyBuguneGit.setEnabled(true);
        // The "go to today" button resets the shared day state to the current date and then
        // refills every container that depends on the day.
        lyContainerClockLyBuguneGit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateHelper.dayCount = 0;
                DateHelper.currentDate = new Date();

                lyContainerClockKalanZaman.setVisibility(View.VISIBLE);
                lyContainerClockLyBuguneGit.setVisibility(View.INVISIBLE);
                setupVakitContainer();
                setupDateContainer();
                fillContentContainer();
                fillGununSozu();
            }
        });

        handler = new Handler();
        // The first tick comes after one second, and each run posts itself again, so the chain
        // goes on until onPause removes all callbacks.
        handler.postDelayed(new Runnable() {
            public void run() {
                updateClockEverySecond();
                handler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    public void fillGununSozu() {

        // The lookup is for the day shown, not necessarily today.
        AyetHadisOzelGunContract contract = DBHelper.getInstance().getAyetHadisOzelGun(DateHelper.currentDate);
        txtAyet.setText(contract.Text);
        txtAyetSource.setText(contract.Source);
    }

    public void fillCityContainer() {

        String cityText = PreferencesHelper.getInstance(this.context).getLocationData().IlAdi;
        String districtText = PreferencesHelper.getInstance(this.context).getLocationData().IlceAdi;
        String text = cityText + " - " + districtText;
        txtIlContainerTitle.setText(text);
    }

    private void fillContentContainer() {

        // The date shown is formatted in UTC as yyyy-MM-dd, the key used both here and for the
        // Hijri lookup.
        String formattedDate = DateHelper.getDateStringFromTemplateUTC("yyyy-MM-dd", DateHelper.currentDate);
        TextContract textContract = DBHelper.getInstance().getTextByDate(formattedDate);

        // When there is no text for that day, the previous title and detail stay on screen.
        if (textContract != null) {
            txtContentContainerTitle.setText(textContract.title);
            txtContentContainerDetail.setText(textContract.text);
        }
    }

    public void setupVakitContainer() {
        fillNamazVakti();
        // The next-prayer index always comes from the current time, but getVakitView highlights it
        // only when today is shown.
        int sonrakiVakitIndex = calculateSonrakiVakitIndex();
        LinearLayout lymain_containervakit_lybase = (LinearLayout) rootView.findViewById(R.id.lymain_containervakit_lybase);
        lymain_containervakit_lybase.removeAllViews();

        // Exactly six rows are drawn, so namazList needs at least six entries.
        for (int vakitIndex = 0; vakitIndex < 6; vakitIndex++) {
            View vakitView = getVakitView(vakitIndex, lymain_containervakit_lybase, sonrakiVakitIndex, currentNamazListesi.namazList);
            lymain_containervakit_lybase.addView(vakitView);
        }

        // A dayCount of 0 means today is shown, with the countdown visible; any other day shows
        // the "go to today" button instead.
        if (DateHelper.dayCount == 0) {
            lyContainerClockKalanZaman.setVisibility(View.VISIBLE);
            lyContainerClockLyBuguneGit.setVisibility(View.INVISIBLE);
        }
        else {
            lyContainerClockKalanZaman.setVisibility(View.INVISIBLE);
            lyContainerClockLyBuguneGit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The highlighted layout is used only for the next prayer on today; times are shown as HH:mm
     * in UTC.
     */
    public View getVakitView(int time,  ViewGroup rootVG, int sonraikiIndex, ArrayList<Namaz> namazlarOnTanimli) {

        View returnView = null;
        LayoutInflater  inflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        if (time == sonraikiIndex && DateHelper.dayCount == 0) {
            returnView = inflater.inflate(R.layout.lymain_containervakit_sonrakivakit, rootVG, false);
        }
        else {
            returnView = inflater.inflate(R.layout.lymain_containervakit_normalvakit, rootVG, false);
        }

        TextView vakitAdi = (TextView) returnView.findViewById(R.id.lymain_containervakit_vakit_txtVakitAdi);
        TextView vakitSaat = (TextView) returnView.findViewById(R.id.lymain_containervakit_vakit_txtsaat);

        vakitAdi.setText(namazlarOnTanimli.get(time).namazAdi);
        vakitSaat.setText(DateHelper.getDateStringFromTemplateUTC("HH:mm", namazlarOnTanimli.get(time).tarih));

        return returnView;
    }

    public void fillDateContainer() {

        String dateText = DateHelper.getDate(false).DAY + " " + DateHelper.getMounthName(0, DateHelper.currentDate);
        txtDateContainerTarih.setText(dateText);
        txtDateContainerGunTarihi.setText(DateHelper.getDayName(0, DateHelper.currentDate));

        String formattedDate = DateHelper.getDateStringFromTemplateUTC("yyyy-MM-dd", DateHelper.currentDate);

        String hicriTarih = DBHelper.getInstance().getHicriDateByMiladi(formattedDate);
        txtDateContainerTarihHicri.setText(hicriTarih);
    }

    public void updateClockEverySecond() {

        // While another day is shown, the ticks keep running but change nothing.
        if (DateHelper.dayCount == 0) {
            String remainTimeString = DateHelper.calculateHourMinnuteBetweenDates(sonrakiVakitDate.tarih);

            // Expects three colon-separated parts; for example, "01:23:45" shows "01:23" in the
            // large field and ":45" in the small one.
            String[] array = remainTimeString.split(":");

            String saatDakika = array[0] + ":" + array[1];
            String saniye = ":" + array[2];

            txtSonrakiVakitSaatDakika.setText(saatDakika);
            txtSonrakiVakitSaniye.setText(saniye);

            // At zero or below, the next prayer is recomputed and the list is redrawn for today,
            // which may have changed since the screen was opened.
            if (remainTimeString.equals("00:00:00") || remainTimeString.contains("-")) {
                DateHelper.currentDate = new Date();
                setupVakitContainer();
                fillDateContainer();
                fillContentContainer();
                fillGununSozu();
            }
        }
    }

    /**
     * Inserts a marker for now among the six prayer times and sorts by time, so the marker's
     * position k equals the number of prayers already past. For example, between Ogle (2) and
     * Ikindi (3) the marker lands at 3, the next entry is Ikindi, and 3 is returned; before Imsak,
     * k is 0 and Imsak comes next. Collections.sort is stable and the marker is added last, so a
     * prayer at exactly now counts as past.
     */
    public int calculateSonrakiVakitIndex(){
        Date date = new Date();
        int sonraikiVakitIndex = 0;

        // Marker entry for the current time, sorted in among the prayer times
        final Namaz tanimId = new Namaz();
        tanimId.id = -99;
        tanimId.tarih =  date;

        ArrayList<Namaz> list = new ArrayList<>();
        for (Namaz namaz : this.currentNamazListesi.namazList)
            list.add(namaz);

        list.add(tanimId);

        Collections.sort(list, new Comparator<Namaz>() {
            @Override
            public int compare(final Namaz object1, final Namaz object2) {
                return object1.tarih.compareTo( object2.tarih );
            }
        });

        for (int time = 0; time < list.size(); time++) {

            // Only one entry has id -99, so this matches once.
            if (list.get(time).id == tanimId.id){

                // After the last prayer time the next one is tomorrow's first
                if (time == 6){
                    sonrakiVakitDate = list.get(0);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(sonrakiVakitDate.tarih);
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    sonrakiVakitDate.tarih = cal.getTime();
                    sonraikiVakitIndex = 0;
                }
                else{
                    // The entry after the marker is prayer number k, which is why k itself is
                    // returned as the index.
                    sonrakiVakitDate = list.get(time + 1);
                    sonraikiVakitIndex = time;
                }
            }
        }

        return sonraikiVakitIndex;
    }

    public void fillNamazVakti() {

        // Loads prayer times for the saved district and the day shown; only the first row returned
        // is used.
        this.namazListesi = DBHelper.getInstance().getVakitByTopRow(PreferencesHelper.getInstance(this.context).getLocationData().ilceId, 1, DateHelper.currentDate);
        if (this.namazListesi != null && this.namazListesi.size() > 0) {
            this.currentNamazListesi = this.namazListesi.get(0);
        }
    }

    @Override
    public void onClick(View v) {

        // Shares the title and text now on screen as plain text separated by a blank line, and
        // returns early so the day is not refilled.
        if (v == shareTextButton) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, txtContentContainerTitle.getText().toString() + "\n\n" + txtContentContainerDetail.getText().toString());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

            return;
        }

        if (v == btnDateContainerLeft) {
            DateHelper.addDay(-1);
        }
        else if (v == btnDateContainerRight) {
            DateHelper.addDay(1);
        }

        // After any arrow tap, every container that depends on the day is refilled;
        // setupVakitContainer also switches between the countdown and the "go to today" button by
        // dayCount.
        fillDateContainer();
        setupVakitContainer();
        fillContentContainer();
        fillGununSozu();
    }
}
