/*
 * Main screen where a bottom navigation bar swaps one of four fragments in fragment_container,
 * starting with the home fragment, with a banner ad loaded at startup. onCreate inflates the menu,
 * makes this activity the selection listener, starts HomeFragment, registers with the default
 * EventBus and requests an ad. setHome lets callers return to home by checking the home item and
 * running the same selection handler directly.
 */
package com.gartalin.cloudfilemanager.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.gartalin.cloudfilemanager.R;
import com.gartalin.cloudfilemanager.fragment.BaseFragment;
import com.gartalin.cloudfilemanager.fragment.CloudLoginFragment;
import com.gartalin.cloudfilemanager.fragment.DownloadsFragment;
import com.gartalin.cloudfilemanager.fragment.HomeFragment;
import com.gartalin.cloudfilemanager.fragment.SettingsFragment;
import com.gartalin.cloudfilemanager.helper.BottomNavigationHelper;
import com.gartalin.cloudfilemanager.util.CommonUtils;
import com.quadavel.util.Debug;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    public BottomNavigationView bottomNavigation;
    AdView bannerAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.inflateMenu(R.menu.bottom_navigation_main);
        // Called after the menu is inflated, since it works on the items already in the bar.
        BottomNavigationHelper.disableShiftMode(bottomNavigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The first screen is started here directly; no menu selection event fires at launch.
        CommonUtils.startFragment(ft,new HomeFragment(),true,false,R.id.fragment_container);
        // EventBus throws if the same subscriber registers twice, so the check guards a second
        // pass through onCreate on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bannerAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public int getToolbarId() {
        return R.id.common_toolbar;
    }

    @Subscribe
    public void onRegisterActivity(String string) {
        Debug.i("MainActivity Registered");
    }

    /**
     * setChecked only moves the highlight and doesn't fire the listener, so the fragment change
     * comes from calling onNavigationItemSelected by hand.
     */
    public void setHome() {
        Menu menu = bottomNavigation.getMenu();
        MenuItem actionRestart = menu.findItem(R.id.menu_home);
        actionRestart.setChecked(true);
        onNavigationItemSelected(actionRestart);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        BaseFragment fragment = null;
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_home:
                fragment = new HomeFragment();
                break;
            case R.id.menu_downloads:
                fragment = new DownloadsFragment();
                break;
            case R.id.menu_cloud:
                fragment = new CloudLoginFragment();
                break;
            case R.id.menu_settings:
                fragment = new SettingsFragment();
                break;
        }
        // Items with other ids leave fragment null and keep the current fragment.
        if (fragment != null)
            CommonUtils.startFragment(ft, fragment, true, false, R.id.fragment_container);
        // Returning true shows the tapped item as selected, even when no fragment was started.
        return true;
    }
}
