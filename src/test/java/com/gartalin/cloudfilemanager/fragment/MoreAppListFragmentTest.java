/*
 * Tests the More Apps screen, ContainerActivity's fragment code 206, whose rows come from a
 * bundled asset. tapFirstApp clicks the first row and returns the intent the click started.
 * Normally that is the market: link. When installViewer has registered a handler only for the Play
 * web link and turned on activity checking, the web link is opened instead.
 */
package com.gartalin.cloudfilemanager.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.gartalin.cloudfilemanager.AppTestSupport;
import com.gartalin.cloudfilemanager.R;
import com.gartalin.cloudfilemanager.activity.ContainerActivity;

import org.junit.Test;

import java.util.Arrays;

import static com.gartalin.cloudfilemanager.host.StartApp.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class MoreAppListFragmentTest extends AppTestSupport {

    /**
     * getNextStartedActivity returns null when the click started nothing.
     */
    private Intent tapFirstApp(ContainerActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvFMAMoreApps);
        list.getChildAt(0).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsTheAppsFromTheAssetAndOpensTheStore() {
        ContainerActivity activity = openContainer(206);
        RecyclerView list = activity.findViewById(R.id.rvFMAMoreApps);

        assertEquals("More Apps", activity.getSupportActionBar().getTitle());
        // The first two shown texts are the first app's name and its rating with a star and a
        // trailing space.
        assertEquals(Arrays.asList("Cloud File Manager", "4.5\u2605 "), shownTexts(list).subList(0, 2));
        assertNotNull(((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.ivAppImageLogo)).getDrawable());
        assertEquals("market://details?id=com.gartalin.cloudfilemanager", tapFirstApp(activity).getDataString());
    }

    @Test
    public void aTapOpensTheAppsLinkWhenNoStoreAppIsThere() {
        SettingsFragmentTest.installViewer(SettingsFragmentTest.PLAY_LINK);
        ContainerActivity activity = openContainer(206);

        assertEquals(SettingsFragmentTest.PLAY_LINK, tapFirstApp(activity).getDataString());
    }
}
