/*
 * Host part: plays the user on the Cloud tab and the sign-in services that can't be reached
 * here: Dropbox's sign-in page answering AuthActivity with its redirect, and the device's Google
 * account with the account picker's answer.
 */
package com.gartalin.cloudfilemanager.host;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dropbox.core.android.AuthActivity;
import com.gartalin.cloudfilemanager.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

public class SignIn {

    /** Turns the Dropbox switch on and answers Dropbox's sign-in page with a token. */
    public static void dropbox(ActivityController<? extends Activity> main) {
        main.get().findViewById(R.id.swt_dropbox).performClick();
        Intent authIntent = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class, authIntent).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Uri page = shadowOf(auth.get()).getNextStartedActivity().getData();
        auth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("db-" + main.get().getString(R.string.app_key)
                + "://1/connect?oauth_token=oauth2:&oauth_token_secret=dropbox-token&uid=42&state="
                + page.getQueryParameter("state"))));
        main.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Turns the Drive switch on, allows the accounts permission and picks the device's Google account. */
    public static void drive(Activity activity, String accountName) {
        shadowOf(AccountManager.get(activity)).addAccount(new Account(accountName, "com.google"));
        activity.findViewById(R.id.swt_googledrive).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
