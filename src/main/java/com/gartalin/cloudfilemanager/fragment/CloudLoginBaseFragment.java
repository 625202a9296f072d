/*
 * Base for fragments that need cloud sign-in and runtime permissions. onCreate builds the Google
 * credential, and onResume stores a freshly returned Dropbox token and then calls the subclass's
 * loadData. For Drive, getResultsFromApi either opens the account picker, whose result is stored
 * and passed to initDrive, or builds the shared Drive service straight away. ExceptionEvents
 * delivered on the main thread either open Google's authorization screen or become a toast.
 * checkPermission and onRequestPermissionsResult end in the subclass's permission callbacks,
 * matched by getPermissionDialogId.
 */
package com.gartalin.cloudfilemanager.fragment;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.dropbox.core.android.Auth;
import com.dropbox.core.android.AuthActivity;
import com.gartalin.cloudfilemanager.R;
import com.gartalin.cloudfilemanager.dropboxHelper.DropboxClientFactory;
import com.gartalin.cloudfilemanager.event.ExceptionEvent;
import com.gartalin.cloudfilemanager.util.Constant;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.quadavel.storage.SharedPreferenceUtil;
import com.quadavel.util.BaseUtils;
import com.quadavel.view.AlertDialogFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;

/**
 * Sign-in state of Dropbox (stored token) and Google Drive (stored account name), the Drive
 * service, and the runtime permission request of the subclass. The setting
 * cloudfilemanager.drive.rootUrl points the Drive service at another server than Google's.
 */
public abstract class CloudLoginBaseFragment extends BaseFragment {

    /**
     * Static, so every subclass instance and every getService caller sees the service built most
     * recently. It stays null until initDrive runs.
     */
    private static Drive mService;
    /**
     * Created per fragment in onCreate, with no account selected. An account is set only by
     * initDrive.
     */
    protected GoogleAccountCredential mCredential;

    public static Drive getService() {
        return mService;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constant.DRIVE_SCOPES gives the OAuth scopes requested. The back-off sets the waits
        // between the credential's retries.
        mCredential = GoogleAccountCredential.usingOAuth2(getContext().getApplicationContext(), Arrays.asList(Constant.DRIVE_SCOPES))
                .setBackOff(new ExponentialBackOff());
    }

    /**
     * A token that Dropbox's sign-in handed back since the last resume is stored, once.
     */
    @Override
    public void onResume() {
        super.onResume();
        String accessToken = Auth.getOAuth2Token();
        // The hasToken check stops an already stored token from being rewritten on later resumes.
        if (!hasToken() && accessToken != null) {
            SharedPreferenceUtil.putValue(Constant.ACCESSS_TOKEN, accessToken);
            SharedPreferenceUtil.putValue(Constant.DROPBOXUSERID, Auth.getUid());
            SharedPreferenceUtil.save();
            // Clearing the SDK's kept result makes Auth.getOAuth2Token return null afterwards.
            // Without it, removing the stored token would be undone on the next resume.
            AuthActivity.result = null;
            // Rebuilds the shared client with the new token. Otherwise getClient would keep a
            // client created earlier, before a token was stored.
            DropboxClientFactory.init(accessToken);
        }
        // loadData runs on every resume, signed in or not, so subclasses must handle both states.
        loadData();
    }

    protected abstract void loadData();

    protected boolean hasToken() {
        // Being signed in to Dropbox means only that a token is stored. The token is not checked
        // against the server.
        return SharedPreferenceUtil.getString(Constant.ACCESSS_TOKEN, null) != null;
    }

    protected boolean hasCredential() {
        return SharedPreferenceUtil.getString(Constant.KEY_GOOGLEACCOUNT, null) != null;
    }

    protected void initDrive() {
        mCredential.setSelectedAccountName(SharedPreferenceUtil.getString(Constant.KEY_GOOGLEACCOUNT, null));
        mService = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), mCredential)
                .setRootUrl(System.getProperty("cloudfilemanager.drive.rootUrl", Drive.DEFAULT_ROOT_URL))
                .setApplicationName(getString(R.string.app_name))
                .build();
    }

    /**
     * Asks for the Google account when none is chosen; otherwise makes the Drive service.
     */
    protected void getResultsFromApi() {
        if (mCredential.getSelectedAccountName() == null) {
            // The picker's answer comes back in onActivityResult under REQUEST_ACCOUNT_PICKER.
            startActivityForResult(mCredential.newChooseAccountIntent(), Constant.RequestCode.REQUEST_ACCOUNT_PICKER);
        } else {
            initDrive();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, missing data or a missing account name stores nothing and builds no
        // service, so the user has to start over.
        if (requestCode == Constant.RequestCode.REQUEST_ACCOUNT_PICKER && resultCode == Activity.RESULT_OK && data != null) {
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (accountName != null) {
                SharedPreferenceUtil.putValue(Constant.KEY_GOOGLEACCOUNT, accountName);
                SharedPreferenceUtil.save();
                initDrive();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onException(ExceptionEvent event) {
        // Events can arrive after the fragment has been detached. startActivityForResult and
        // getActivity need an attached fragment.
        if (!isAdded()) {
            return;
        }
        if (event.exception instanceof UserRecoverableAuthIOException) {
            // Opens Google's consent screen. Its result arrives in onActivityResult under
            // REQUEST_AUTHORIZATION.
            startActivityForResult(((UserRecoverableAuthIOException) event.exception).getIntent(), Constant.RequestCode.REQUEST_AUTHORIZATION);
        } else {
            BaseUtils.showToast(getActivity(), event.exception.getMessage());
        }
    }

    /**
     * Ends in permissionGiven or permissionDeny; the rationale is shown first when Android asks
     * for it.
     */
    public void checkPermission() {
        // granted starts true and is ANDed with each check, so a single missing permission makes
        // it false. An empty permissions() array counts as granted.
        boolean granted = true;
        for (String permission : permissions()) {
            granted &= ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            permissionGiven();
        } else if (shouldShowRequestPermissionRationale(permissions()[0])) {
            // The dialog is not cancelable, so back or an outside tap cannot close it without
            // reaching one of the two button callbacks. Its dialog id doubles as the permission
            // request code.
            new AlertDialogFragment.Builder()
                    .setDialogId(getPermissionDialogId())
                    .setTitle(permissionRationalTitle())
                    .setMessage(permissionRationalDesc())
                    .setPositiveButtonText(getString(android.R.string.ok))
                    .setNegativeButtonText(getString(R.string.str_cancel))
                    .setCancelable(false)
                    .setCallback(new AlertDialogFragment.OnAlertDialogClickListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog, int id) {
                            // The request code is the dialog id, which is the value
                            // onRequestPermissionsResult filters on.
                            requestPermissions(permissions(), getPermissionDialogId());
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dialog, int id) {
                            permissionDeny();
                        }

                        @Override
                        public void onNeutralClick(DialogInterface dialog, int id) {
                        }
                    })
                    .build().show(getFragmentManager(), null);
        } else {
            requestPermissions(permissions(), getPermissionDialogId());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != getPermissionDialogId()) {
            return;
        }
        // granted starts false for an empty result array, which Android delivers when the request
        // was interrupted, so that case counts as denied. For example, {GRANTED, DENIED} gives
        // true & true & false = false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            permissionGiven();
        } else {
            permissionDeny();
        }
    }

    public abstract void permissionGiven();

    public abstract void permissionDeny();

    public abstract int getPermissionDialogId();

    public abstract String[] permissions();

    public abstract String permissionRationalTitle();

    public abstract String permissionRationalDesc();
}
