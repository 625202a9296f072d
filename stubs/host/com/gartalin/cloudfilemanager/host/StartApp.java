/*
 * Host stand-in: starts the app in Robolectric, its host here, as a device would launch it.
 * Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * It grants the storage permission as a user who taps Allow, starts the launcher activity from
 * the manifest, saves a PNG of the screen to target/screen.png and prints the toolbar title and
 * the texts shown. With -Dstart.driveFolder=<dir> -Dstart.dropboxFolder=<dir> it first starts the
 * Drive and Dropbox replacement servers on those folders, signs in to both on the Cloud tab
 * (SignIn) and returns to Home, where the listing jobs fill the list. With
 * -Dstart.feedbackFile=<file> it starts the feedback endpoint's replacement, keeping what it
 * receives in that file, and points the app's feedback setting at it.
 */
package com.gartalin.cloudfilemanager.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.design.widget.BottomNavigationView;

import com.gartalin.cloudfilemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localservers.FeedbackServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        String feedbackFile = System.getProperty("start.feedbackFile");
        if (feedbackFile != null) {
            System.setProperty("cloudfilemanager.feedback.url", new FeedbackServer(new File(feedbackFile)).url());
        }
        ActivityController<? extends Activity> main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        Activity activity = main.get();
        shadowOf(Looper.getMainLooper()).idle();
        String driveFolder = System.getProperty("start.driveFolder");
        String dropboxFolder = System.getProperty("start.dropboxFolder");
        if (driveFolder != null && dropboxFolder != null) {
            new CloudServers(new File(driveFolder), new File(dropboxFolder));
            BottomNavigationView tabs = activity.findViewById(R.id.bottom_navigation);
            tabs.setSelectedItemId(R.id.menu_cloud);
            shadowOf(Looper.getMainLooper()).idle();
            SignIn.dropbox(main);
            SignIn.drive(activity, System.getProperty("start.googleAccount", "user@example.com"));
            tabs.setSelectedItemId(R.id.menu_home);
            for (int i = 0; i < 50; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Toolbar title: " + activity.getTitle());
        for (String text : shownTexts(root)) {
            if (!text.isEmpty()) {
                System.out.println("Shown: " + text);
            }
        }
        System.out.println("Screen saved to target/screen.png");
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown()) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }
}
