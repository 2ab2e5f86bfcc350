/*
 * Hosts the app's fragments in the R.id.frame container under a toolbar and a navigation drawer,
 * and switches the toolbar's navigation button between the drawer indicator and a back arrow.
 * onCreate applies the theme colour, wires the drawer toggle and the menu listener, and places
 * DashboardFragment as the base screen. Each menu pick clears the back stack before navigating.
 * onBackPressed reads the stack depth before the pop to decide which icon enableViews shows.
 * Fragments call setActionBarTitle and enableViews on this activity to update the shared toolbar,
 * and enableViews needs the toggle that onCreate creates.
 */
package com.zenderix.mevlanatakviminamazvakti;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenderix.mevlanatakviminamazvakti.model.Functions;
import com.zenderix.mevlanatakviminamazvakti.model.ThemeManager;

public class MainActivity extends AppCompatActivity  implements
        NavigationView.OnNavigationItemSelectedListener {

    private Toolbar toolbar;
    /**
     * Created in onCreate and used by enableViews, so enableViews must not run before onCreate has
     * finished.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Tracks whether the toggle's back listener is set, so repeated enableViews(true) calls add it
     * only once; it goes back to false when the drawer indicator is restored.
     */
    private boolean mToolBarNavigationListenerIsRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, and ThemeManager.appColor is read further down in this
        // method, after this call.
        ThemeManager.defaultTheme(this);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setActionBarColor(ThemeManager.appColor);
        DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer);
        mDrawerToggle = new ActionBarDrawerToggle(this,drawer,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawer.setDrawerListener(mDrawerToggle);
        // Aligns the indicator with the drawer's current open or closed state.
        mDrawerToggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        DashboardFragment dashboardFragment = new DashboardFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Added without addToBackStack, so the dashboard is the base that back presses return to,
        // not an entry that clearBackStack removes.
        ft.replace(R.id.frame, dashboardFragment);
        ft.commit();
    }

    public void setActionBarTitle(String txt){
        // txt is placed into the markup as is, so any tags in it are rendered as HTML too, and the
        // trailing space becomes part of the title.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + txt + " </font>"));
    }

    /**
     * With true, hides the drawer indicator and shows an up arrow whose tap calls onBackPressed;
     * with false, restores the indicator and removes that listener so taps open the drawer again.
     */
    public void enableViews(boolean enable) {
        if (enable) {
            mDrawerToggle.setDrawerIndicatorEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (!mToolBarNavigationListenerIsRegistered) {
                mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();

                    }
                });

                mToolBarNavigationListenerIsRegistered = true;
            }

        } else {

            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerToggle.setToolbarNavigationClickListener(null);
            mToolBarNavigationListenerIsRegistered = false;
        }
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        // Returning true marks the up navigation as handled.
        return true;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Logs the support back-stack depth under the tag SAYI.
        Log.d("SAYI",Integer.toString(getSupportFragmentManager().getBackStackEntryCount()));
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setActionBarColor(int color){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setCustomView(null);
        actionBar.setBackgroundDrawable(new ColorDrawable(color));

        setNavigationIconColor(toolbar, color);

        // The status bar colour applies only from Lollipop, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // is needed for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public void setNavigationIconColor(final Toolbar toolbar, final int color) {

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // Tints every menu icon in the drawer with one colour, the same in all states.
        navigationView.setItemIconTintList(ColorStateList.valueOf(color));
    }

    @Override
    public void onBackPressed()
    {

        DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer);
        // An open drawer is only closed; the back stack is left untouched.
        if(drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        else
        {

            FragmentManager fm = getSupportFragmentManager();
            android.support.v4.app.Fragment currentFragment = fm.findFragmentById(R.id.frame);
            // The depth is read before super.onBackPressed pops, so it counts the entry about to
            // leave: with 2 entries the pop leaves 1 and the drawer indicator returns, with 3
            // entries 2 remain and the up arrow stays. When IlceFragment is on screen the up arrow
            // is kept regardless of depth.
            if (fm.getBackStackEntryCount()<=2 && !(currentFragment instanceof IlceFragment))
            {
                enableViews(false);
            }
            else
            {
                enableViews(true);
            }
            // Pops the top back-stack entry, or finishes the activity when the stack is empty.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        android.support.v4.app.Fragment fragment = null;
        int id = item.getItemId();

        if(id==R.id.menu_kutuphane)
        {
            fragment = new KutuphaneFragment();
        }
        else if(id==R.id.menu_dinigunler)
        {
            fragment = new DiniGunlerFragment();
        }
        else if(id==R.id.menu_bizitakipedin)
        {
            fragment = new SosyalMedyaFragment();
        }
        else if (id == R.id.menu_hakkimizda) {
            fragment = new HakkimizdaFragment();
        }
        else if(id==R.id.menu_digeruygulamalarimiz)
        {
            fragment = new DigerUygularimizFragment();
        }
        else if (id == R.id.menu_anasayfa) {
            fragment = new DashboardFragment();
        }
        else if (id == R.id.menu_ayarlar) {
            fragment = new AyarlarFragment();
        }
        else if(id==R.id.menu_yakincami){
            fragment=new EnYakinCamiiFragment();
        }
        else if(id==R.id.menu_paylas){
            // Share starts a plain-text ACTION_SEND and returns at once, leaving the back stack
            // and the open drawer as they are.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            String shareMessage = "Uygulamayı indir!: https://play.google.com/store/apps/details?id=com.zenderix.mevlanatakviminamazvakti";
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            return true;
        }
        // Every other pick starts from an empty back stack; an id matching no branch leaves
        // fragment null, so it only clears the stack and closes the drawer.
        clearBackStack();
        if(fragment!=null)
        {
            Functions.navigateToFragment(this, fragment, true);
        }
        DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true shows the item as selected.
        return true;
    }

    private void clearBackStack() {
        Log.d("SAYI","clearBackStack");
        FragmentManager fm = getSupportFragmentManager();
        // popBackStackImmediate with a null name and POP_BACK_STACK_INCLUSIVE pops all entries in
        // one call; the loop re-checks the count and repeats until it reaches zero.
        while (fm.getBackStackEntryCount() != 0) {
            Log.d("SAYI",Integer.toString(fm.getBackStackEntryCount()));
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }


}
