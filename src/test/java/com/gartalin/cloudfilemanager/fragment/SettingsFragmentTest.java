/*
 * Tests the settings tab's rate, share, more-apps and feedback rows. openSettings starts
 * MainActivity and selects the settings tab, and tap clicks a row and returns the intent it
 * started. The rate row opens a market: link first. After installViewer, only the Play web link
 * resolves, so the rate row opens that instead. The feedback intent is then used to build a
 * ContainerActivity, which must show FeedbackFragment and finish on up.
 */
package com.gartalin.cloudfilemanager.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MenuItem;

import com.gartalin.cloudfilemanager.AppTestSupport;
import com.gartalin.cloudfilemanager.R;
import com.gartalin.cloudfilemanager.activity.ContainerActivity;
import com.gartalin.cloudfilemanager.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsFragmentTest extends AppTestSupport {

    /**
     * Web address of the app's store page. The share text must end with it, and other tests in the
     * package reuse it.
     */
    static final String PLAY_LINK = "https://play.google.com/store/apps/details?id=com.gartalin.cloudfilemanager";

    /** Installs an app that answers ACTION_VIEW for the uri, and makes unanswered intents fail. */
    static void installViewer(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // The package name is built from the uri's scheme, so PLAY_LINK gives "viewer.https".
        info.activityInfo.packageName = "viewer." + Uri.parse(uri).getScheme();
        info.activityInfo.name = "Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
        // With activity checking on, starting an intent that no registered app answers fails, so
        // the market: link no longer opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    private MainActivity openSettings() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.bottomNavigation.setSelectedItemId(R.id.menu_settings);
        idle();
        return activity;
    }

    private Intent tap(MainActivity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsRateShareAndOpenFeedbackAndMoreApps() {
        MainActivity activity = openSettings();

        assertEquals("market://details?id=com.gartalin.cloudfilemanager", tap(activity, R.id.ftv_rateUs).getDataString());

        Intent share = tap(activity, R.id.ftv_tellUs);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.app_msg) + PLAY_LINK, share.getStringExtra(Intent.EXTRA_TEXT));

        // The more-apps and feedback rows carry fragment extras 206 and 205, and the feedback
        // intent must target ContainerActivity.
        assertEquals(206, tap(activity, R.id.ftv_moreApps).getIntExtra("fragment", 0));
        Intent feedback = tap(activity, R.id.ftv_feedback);
        assertEquals(ContainerActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(205, feedback.getIntExtra("fragment", 0));

        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, feedback).setup().get();
        idle();
        assertTrue(container.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FeedbackFragment);
        assertEquals("Feedback", container.getSupportActionBar().getTitle());
        // A RoboMenuItem with android.R.id.home acts as the toolbar's up button, and selecting it
        // must finish the container.
        MenuItem up = new RoboMenuItem(android.R.id.home);
        container.onOptionsItemSelected(up);
        assertTrue(container.isFinishing());
    }

    @Test
    public void rateUsOpensTheWebPageWhenNoStoreAppIsThere() {
        MainActivity activity = openSettings();
        installViewer(PLAY_LINK);

        assertEquals(PLAY_LINK, tap(activity, R.id.ftv_rateUs).getDataString());
    }
}
