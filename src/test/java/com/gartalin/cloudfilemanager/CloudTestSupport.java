/*
 * For each test it fills two temporary folders with text and PNG files, starts CloudServers on
 * them and stops the servers afterwards. The helpers then act as the user: startMain launches
 * MainActivity with storage granted, showTab switches the bottom navigation tab, the sign-in
 * helpers complete the Dropbox and Google flows through SignIn, and startSignedIn chains these
 * steps. The list helpers lay out a RecyclerView at a fixed size so its rows exist and can be
 * found by title.
 */
package com.gartalin.cloudfilemanager;

import android.Manifest;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartalin.cloudfilemanager.activity.MainActivity;
import com.gartalin.cloudfilemanager.host.CloudServers;
import com.gartalin.cloudfilemanager.host.SignIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the Drive and Dropbox replacement servers of stubs/servers on two small folders, points
 * the app at them through its settings, and plays the user and the sign-in services.
 */
public abstract class CloudTestSupport extends AppTestSupport {

    /**
     * The Google account name that the Drive sign-in uses.
     */
    protected static final String GOOGLE_ACCOUNT = "ann@example.com";
    protected File driveFolder;
    protected File dropboxFolder;
    private CloudServers servers;
    protected ActivityController<MainActivity> main;

    @Before
    public void startServers() throws Exception {
        driveFolder = Files.createTempDirectory("drive").toFile();
        write(new File(driveFolder, "Report.txt"), "drive report");
        image(new File(driveFolder, "Photo.png"));
        // A nested path gives each service a subfolder: Projects on Drive and Music on Dropbox.
        write(new File(driveFolder, "Projects/Plan.txt"), "plan");
        dropboxFolder = Files.createTempDirectory("dropbox").toFile();
        write(new File(dropboxFolder, "Notes.txt"), "dropbox notes");
        write(new File(dropboxFolder, "Music/Song.txt"), "la la");
        image(new File(dropboxFolder, "Beach.png"));
        servers = new CloudServers(driveFolder, dropboxFolder);
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    protected static void write(File file, String text) throws Exception {
        // Creates subfolders such as Projects first, because Files.write fails when the parent
        // directory is missing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void image(File file) throws Exception {
        // An 8x8 all-black PNG, which gives each folder a real image file to list and thumbnail.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    /** MainActivity as the launcher starts it, after the user allowed storage. */
    protected MainActivity startMain() {
        Application application = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the shadow application reports the permission
        // as held from the first check on.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The controller is kept in main because SignIn.dropbox receives the whole controller, not
        // just the activity.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main.get();
    }

    protected void showTab(int menuId) {
        // Selecting the item runs the navigation listener as a tap would. idle then lets the
        // resulting fragment work finish.
        main.get().bottomNavigation.setSelectedItemId(menuId);
        idle();
    }

    protected void signInDropbox() {
        SignIn.dropbox(main);
    }

    protected void signInDrive() {
        SignIn.drive(main.get(), GOOGLE_ACCOUNT);
    }

    protected MainActivity startSignedIn() {
        startMain();
        showTab(R.id.menu_cloud);
        signInDropbox();
        signInDrive();
        showTab(R.id.menu_home);
        // Clearing the activity starts recorded during sign-in means a test sees only the intents
        // its own steps cause.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main.get();
    }

    protected RecyclerView list(int id) {
        RecyclerView list = (RecyclerView) main.get().findViewById(id);
        // Robolectric does not lay out views by itself. An exact 480x2000 measure and layout make
        // the list create rows for the items that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** The title of each row of the list, in order. */
    protected List<String> titles(int listId) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(listId);
        // Only laid-out children are counted, so rows below 2000 pixels are missing from the
        // result.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.ftvFileTitle)).getText().toString());
        }
        return titles;
    }

    protected android.widget.ImageView icon(View row, int id) {
        return (android.widget.ImageView) row.findViewById(id);
    }

    /** The drawable resource the image shows, 0 for none or a loaded bitmap. */
    protected int shownResource(View row, int imageId) {
        android.graphics.drawable.Drawable drawable = icon(row, imageId).getDrawable();
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    protected View row(int listId, String title) {
        RecyclerView list = list(listId);
        int index = titles(listId).indexOf(title);
        // The message names the missing title. The index matches a child because titles reads the
        // children in the same order.
        assertTrue(title + " is listed", index >= 0);
        return list.getChildAt(index);
    }
}
