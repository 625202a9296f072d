/*
 * Tests the feedback form that ContainerActivity shows for fragment code 205: field validation,
 * the offline path, and three kinds of answer from a local FeedbackServer. startFeedbackServer
 * writes the server's URL into the system property cloudfilemanager.feedback.url. stopServer stops
 * the server and clears that property after each test that started one. fill types the three
 * fields and taps submit, and waitForAnswer polls until a given message is on screen and then
 * checks that the loading dialog has closed. The server records accepted submissions in the temp
 * file kept, so its contents show what actually arrived.
 */
package com.gartalin.cloudfilemanager.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.gartalin.cloudfilemanager.AppTestSupport;
import com.gartalin.cloudfilemanager.R;
import com.gartalin.cloudfilemanager.activity.ContainerActivity;

import com.quadavel.network.OkHttpRequest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import localservers.FeedbackServer;

import static com.gartalin.cloudfilemanager.host.StartApp.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackFragmentTest extends AppTestSupport {

    /**
     * Temp file the server writes accepted submissions to. It holds one line after a successful
     * send and stays empty when a request is refused.
     */
    private File kept;
    private FeedbackServer server;

    @After
    public void stopServer() {
        // Only tests that called startFeedbackServer set the property, so it is cleared only when
        // a server exists.
        if (server != null) {
            server.stop();
            System.clearProperty("cloudfilemanager.feedback.url");
        }
    }

    /** Starts the feedback endpoint's replacement and points the app's setting at it. */
    private void startFeedbackServer() throws Exception {
        // createTempFile gives each test a new empty file, so line counts start from zero.
        kept = File.createTempFile("feedback", ".txt");
        server = new FeedbackServer(kept);
        System.setProperty("cloudfilemanager.feedback.url", server.url());
    }

    private static void waitForAnswer(ContainerActivity activity, String message) throws InterruptedException {
        // The answer arrives asynchronously, so the message is polled for. Once it shows, the
        // progress dialog must no longer be showing.
        waitFor("answer " + message, () -> shownTexts(activity.getWindow().getDecorView()).contains(message));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The idle() after the submit click lets the submit handler run, along with any field error or
     * snackbar it shows, before the caller asserts.
     */
    static void fill(ContainerActivity activity, String name, String email, String description) {
        field(activity, R.id.etFFName).setText(name);
        field(activity, R.id.etFFEmail).setText(email);
        field(activity, R.id.etFFDescription).setText(description);
        activity.findViewById(R.id.btnFFSubmit).performClick();
        idle();
    }

    static EditText field(ContainerActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void eachMissingOrMalformedFieldShowsItsError() {
        ContainerActivity activity = openContainer(205);

        // Each call breaks one field of an otherwise valid set, so only that field's error is
        // checked. "ann@" is filled in but malformed, and a single space counts as no feedback.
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
        ContainerActivity activity = openContainer(205);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info makes the device look offline to the form.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        fill(activity, "Ann", "ann@example.com", "Nice");

        assertTrue(shownTexts(activity.getWindow().getDecorView()).contains("No internet connection"));
        assertEquals("Nice", field(activity, R.id.etFFDescription).getText().toString());
        // No dialog was ever created, so no request was started.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aSentFormIsKeptByTheEndpointAndClearedWithItsMessage() throws Exception {
        startFeedbackServer();
        ContainerActivity activity = openContainer(205);

        fill(activity, "Ann", "ann@example.com", "Nice app");

        // The loading dialog exists right after submit, before the answer comes back.
        assertNotNull(ShadowDialog.getLatestDialog());
        waitForAnswer(activity, "Thank you, Ann. Your feedback was sent from ann@example.com.");
        assertEquals("", field(activity, R.id.etFFName).getText().toString());
        assertEquals("", field(activity, R.id.etFFDescription).getText().toString());
        // Exactly one line is kept, and it carries the description as the JSON message field.
        List<String> lines = Files.readAllLines(kept.toPath());
        assertEquals(1, lines.size());
        assertTrue(lines.get(0).contains("\"message\":\"Nice app\""));
    }

    @Test
    public void anErrorCode2AnswerShowsItsMessageAndKeepsTheForm() throws Exception {
        startFeedbackServer();
        ContainerActivity activity = openContainer(205);
        field(activity, R.id.etFFName).setText("Ann");
        FeedbackFragment fragment = (FeedbackFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // Sends a request directly, with only a name in mailcontent and request id 107, so form
        // validation is bypassed and the server answers with its error code 2. The fragment is the
        // JSON callback, which shows the reply's list of missing fields.
        new OkHttpRequest.Builder()
                .setUrl(server.url())
                .addParams("mailcontent", "{\"name\":\"Ann\"}")
                .setRequestId(107)
                .setJSONCallback(fragment)
                .setActivity(activity)
                .setLoadingMessage(activity, "Sending")
                .build().doRequest();

        waitForAnswer(activity, "Missing email, message");
        assertEquals("Ann", field(activity, R.id.etFFName).getText().toString());
        // A refused request writes nothing to kept, and the name field keeps its text.
        assertEquals(0, kept.length());
    }

    @Test
    public void aFailedRequestSaysSoAndKeepsTheForm() throws Exception {
        startFeedbackServer();
        // The server is stopped before the submit, so the request fails and the form shows its
        // failure message.
        server.stop();
        ContainerActivity activity = openContainer(205);

        fill(activity, "Ann", "ann@example.com", "Nice app");

        waitForAnswer(activity, "Feedback could not be sent. Please try again.");
        assertEquals("Nice app", field(activity, R.id.etFFDescription).getText().toString());
    }
}
