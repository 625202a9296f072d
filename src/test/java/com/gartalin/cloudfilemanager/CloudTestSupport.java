package com.gartalin.cloudfilemanager;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dropbox.core.android.AuthActivity;
import com.gartalin.cloudfilemanager.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import localservers.DriveServer;
import localservers.DropboxServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the Drive and Dropbox replacement servers of stubs/servers on two small folders, points
 * the app at them through its settings, and plays the user and the sign-in services.
 */
public abstract class CloudTestSupport extends AppTestSupport {

    protected static final String GOOGLE_ACCOUNT = "ann@example.com";
    protected File driveFolder;
    protected File dropboxFolder;
    private DriveServer driveServer;
    private DropboxServer dropboxServer;
    protected ActivityController<MainActivity> main;

    @Before
    public void startServers() throws Exception {
        driveFolder = Files.createTempDirectory("drive").toFile();
        write(new File(driveFolder, "Report.txt"), "drive report");
        image(new File(driveFolder, "Photo.png"));
        write(new File(driveFolder, "Projects/Plan.txt"), "plan");
        dropboxFolder = Files.createTempDirectory("dropbox").toFile();
        write(new File(dropboxFolder, "Notes.txt"), "dropbox notes");
        write(new File(dropboxFolder, "Music/Song.txt"), "la la");
        driveServer = new DriveServer(driveFolder);
        dropboxServer = new DropboxServer(dropboxFolder);
        System.setProperty("cloudfilemanager.drive.rootUrl", "http://" + driveServer.address() + "/");
        System.setProperty("cloudfilemanager.dropbox.host", "dropbox.localhost");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(dropboxServer.proxyPort()));
    }

    @After
    public void stopServers() {
        driveServer.stop();
        dropboxServer.stop();
    }

    protected static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void image(File file) throws Exception {
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    /** MainActivity as the launcher starts it, after the user allowed storage. */
    protected MainActivity startMain() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(AccountManager.get(application)).addAccount(new Account(GOOGLE_ACCOUNT, "com.google"));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main.get();
    }

    protected void showTab(int menuId) {
        main.get().bottomNavigation.setSelectedItemId(menuId);
        idle();
    }

    /** Turns the Dropbox switch on and answers Dropbox's sign-in page with a token. */
    protected void signInDropbox() {
        main.get().findViewById(R.id.swt_dropbox).performClick();
        Intent authIntent = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class, authIntent).setup();
        idle();
        Uri page = shadowOf(auth.get()).getNextStartedActivity().getData();
        auth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("db-" + main.get().getString(R.string.app_key)
                + "://1/connect?oauth_token=oauth2:&oauth_token_secret=dropbox-token&uid=42&state="
                + page.getQueryParameter("state"))));
        main.pause().resume();
        idle();
    }

    /** Turns the Drive switch on, allows the accounts permission and picks the device's Google account. */
    protected void signInDrive() {
        MainActivity activity = main.get();
        activity.findViewById(R.id.swt_googledrive).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, GOOGLE_ACCOUNT));
        idle();
    }

    protected MainActivity startSignedIn() {
        startMain();
        showTab(R.id.menu_cloud);
        signInDropbox();
        signInDrive();
        showTab(R.id.menu_home);
        return main.get();
    }

    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    protected RecyclerView list(int id) {
        RecyclerView list = (RecyclerView) main.get().findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** The title of each row of the list, in order. */
    protected List<String> titles(int listId) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.ftvFileTitle)).getText().toString());
        }
        return titles;
    }

    protected View row(int listId, String title) {
        RecyclerView list = list(listId);
        int index = titles(listId).indexOf(title);
        assertTrue(title + " is listed", index >= 0);
        return list.getChildAt(index);
    }
}
