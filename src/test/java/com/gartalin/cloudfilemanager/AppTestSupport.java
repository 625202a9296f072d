/*
 * Base for Robolectric tests. After each test it stops the app's job queue and resets static state
 * by reflection, so the next test's fresh application can install its own Picasso, event bus,
 * Dropbox client and Drive service. idle runs queued main-thread work, waitFor polls a condition
 * while background threads work, and openContainer launches ContainerActivity for one fragment
 * code.
 */
package com.gartalin.cloudfilemanager;

import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.content.Intent;

import com.gartalin.cloudfilemanager.activity.ContainerActivity;
import com.gartalin.cloudfilemanager.dropboxHelper.DropboxClientFactory;
import com.gartalin.cloudfilemanager.fragment.CloudLoginBaseFragment;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric makes a new CloudManagerApp for every test in one JVM: the singletons that live
 * once per process are cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    @After
    public void clearProcessState() throws Exception {
        // Stopping the queue ends its consumer threads, which would otherwise keep running jobs
        // against an earlier test's application.
        CloudManagerApp.getAppInstance().getJobManager().stop();
        // Without this step, CloudManagerApp.onCreate in the next test would fail, because
        // Picasso's singleton can be set only once.
        clearStatic(Picasso.class, "singleton");
        clearStatic(EventBus.class, "defaultInstance");
        clearStatic(DropboxClientFactory.class, "sDbxClient");
        clearStatic(CloudLoginBaseFragment.class, "mService");
        // FileProvider caches the paths it parsed for each authority for the life of the process.
        // Clearing the cache makes the next test parse them against its own application.
        Field fileProviderPaths = FileProvider.class.getDeclaredField("sCache");
        fileProviderPaths.setAccessible(true);
        ((Map<?, ?>) fileProviderPaths.get(null)).clear();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        // Up to 200 rounds of 50 ms, about 10 seconds. Each round sleeps for the background
        // threads and advances the main looper's clock by the same amount, and the condition is
        // also checked once before the first round.
        for (int i = 0; i < 200 && !met; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            met = condition.getAsBoolean();
        }
        // Once the rounds run out, the test fails with the given description.
        assertTrue(what, met);
    }

    /** ContainerActivity as SettingsFragment starts it for the "fragment" code. */
    protected static ContainerActivity openContainer(int fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class).putExtra("fragment", fragment);
        // setup takes the activity through create, start, post-create, resume and visible.
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        idle();
        return activity;
    }
}
