package com.gartalin.cloudfilemanager.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.gartalin.cloudfilemanager.AppTestSupport;
import com.gartalin.cloudfilemanager.R;
import com.gartalin.cloudfilemanager.activity.ContainerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackFragmentTest extends AppTestSupport {

    static ContainerActivity openFeedback() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class).putExtra("fragment", 205);
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void fill(ContainerActivity activity, String name, String email, String description) {
        field(activity, R.id.etFFName).setText(name);
        field(activity, R.id.etFFEmail).setText(email);
        field(activity, R.id.etFFDescription).setText(description);
        activity.findViewById(R.id.btnFFSubmit).performClick();
        idle();
    }

    static EditText field(ContainerActivity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    @Test
    public void eachMissingOrMalformedFieldShowsItsError() {
        ContainerActivity activity = openFeedback();

        fill(activity, "", "ann@example.com", "Nice");
        assertEquals("Please enter your name", field(activity, R.id.etFFName).getError().toString());
        fill(activity, "Ann", "", "Nice");
        assertEquals("Please enter your email", field(activity, R.id.etFFEmail).getError().toString());
        fill(activity, "Ann", "ann@", "Nice");
        assertEquals("Please enter a valid email", field(activity, R.id.etFFEmail).getError().toString());
        fill(activity, "Ann", "ann@example.com", " ");
        assertEquals("Please enter your feedback", field(activity, R.id.etFFDescription).getError().toString());
    }

    @Test
    public void withoutANetworkASnackbarSaysSoAndNothingIsSent() {
        ContainerActivity activity = openFeedback();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        fill(activity, "Ann", "ann@example.com", "Nice");

        assertTrue(shownTexts(activity.getWindow().getDecorView()).contains("No internet connection"));
        assertEquals("Nice", field(activity, R.id.etFFDescription).getText().toString());
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
