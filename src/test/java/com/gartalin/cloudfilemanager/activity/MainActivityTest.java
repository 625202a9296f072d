/*
 * Robolectric tests of MainActivity's startup and bottom navigation. Each test builds the activity
 * through start(), which calls idle() before returning so the first screen is in place when
 * shown() reads the fragment in R.id.fragment_container. The first test checks the home fragment
 * and title, the banner view, the four tabs and the app's job manager. The second walks the tabs
 * in a fixed order and checks that each swap replaces the fragment, unregisters the old fragment
 * from EventBus and sets the toolbar title without an up arrow.
 */
package com.gartalin.cloudfilemanager.activity;

import android.support.v4.app.Fragment;

import com.gartalin.cloudfilemanager.AppTestSupport;
import com.gartalin.cloudfilemanager.CloudManagerApp;
import com.gartalin.cloudfilemanager.R;
import com.gartalin.cloudfilemanager.fragment.CloudLoginFragment;
import com.gartalin.cloudfilemanager.fragment.DownloadsFragment;
import com.gartalin.cloudfilemanager.fragment.HomeFragment;
import com.gartalin.cloudfilemanager.fragment.SettingsFragment;
import com.google.android.gms.ads.AdView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.gartalin.cloudfilemanager.host.StartApp.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestSupport {

    /**
     * idle() runs before returning, so callers read the screen after pending work has run, not
     * while the first fragment transaction may still be queued.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        return activity;
    }

    /**
     * Returns the fragment currently in the container; findFragmentById gives null when nothing
     * has been added there.
     */
    private Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void startShowsHomeWithTheFourTabsAndTheBanner() {
        // Checks that the runner built the application as CloudManagerApp, which the
        // getAppInstance() job-manager assertion at the end relies on.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CloudManagerApp);
        MainActivity activity = start();

        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals("Home", activity.getSupportActionBar().getTitle());
        assertTrue(activity.findViewById(R.id.ad_view) instanceof AdView);
        assertEquals(4, activity.bottomNavigation.getMenu().size());
        // shownTexts collects the visible labels, so containsAll checks each tab's title and not
        // just the item count.
        assertTrue(shownTexts(activity.bottomNavigation).containsAll(
                Arrays.asList("Home", "Downloads", "Cloud", "Settings")));
        assertNotNull(CloudManagerApp.getAppInstance().getJobManager());
    }

    @Test
    public void tabsSwapTheFragmentAndTheToolbarTitle() {
        MainActivity activity = start();
        // The three arrays are parallel: index i holds the tab to select, and the fragment class
        // and title expected after it. Home comes last, so the loop also checks the return from
        // Settings to the start tab.
        int[] tabs = {R.id.menu_downloads, R.id.menu_cloud, R.id.menu_settings, R.id.menu_home};
        Class<?>[] fragments = {DownloadsFragment.class, CloudLoginFragment.class, SettingsFragment.class, HomeFragment.class};
        String[] titles = {"Downloads", "Cloud", "Settings", "Home"};

        for (int i = 0; i < tabs.length; i++) {
            // The fragment in view before the switch is kept so the test can check it is no longer
            // registered on EventBus once it has been replaced.
            Fragment left = shown(activity);
            activity.bottomNavigation.setSelectedItemId(tabs[i]);
            idle();
            assertFalse(EventBus.getDefault().isRegistered(left));
            assertEquals(fragments[i], shown(activity).getClass());
            assertEquals(titles[i], activity.getSupportActionBar().getTitle());
            // No top-level tab may turn on DISPLAY_HOME_AS_UP; the bitmask isolates that one flag
            // from the other display options.
            int displayOptions = activity.getSupportActionBar().getDisplayOptions();
            assertFalse((displayOptions & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        }
    }
}
