/*
 * Settings screen with two switches that link or unlink Google Drive and Dropbox. On load a switch
 * is turned on when that service already has a stored token or credential. Turning a switch on
 * starts sign-in: for Drive through checkPermission for GET_ACCOUNTS, after which permissionGiven
 * calls getResultsFromApi if no credential exists; for Dropbox through OAuth2. Turning a switch
 * off shows a confirmation dialog whose id tells the click callbacks which service to sign out.
 * Confirming removes the stored keys and account rows, and cancelling turns the switch back on.
 */
package com.gartalin.cloudfilemanager.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.dropbox.core.android.Auth;
import com.gartalin.cloudfilemanager.R;
import com.gartalin.cloudfilemanager.dao.CloudFilesDAO;
import com.gartalin.cloudfilemanager.util.Constant;
import com.quadavel.storage.SharedPreferenceUtil;
import com.quadavel.util.Debug;
import com.quadavel.view.AlertDialogFragment;

import org.greenrobot.eventbus.Subscribe;

public class CloudLoginFragment extends CloudLoginBaseFragment implements CompoundButton.OnCheckedChangeListener, AlertDialogFragment.OnAlertDialogClickListener {

    private static final String TAG = CloudLoginFragment.class.getSimpleName();
    SwitchCompat scDrive, scDropbox;

    @Override
    protected void loadData() {
        // Once bindView has attached the listeners, checking a switch here also runs
        // onCheckedChanged; Dropbox then skips OAuth because a token exists, and Drive's
        // permissionGiven skips getResultsFromApi because a credential exists.
        if (!hasToken()) {
            Debug.i(TAG, "Dropbox Token Null");
        } else {
            scDropbox.setChecked(true);
        }

        if (!hasCredential()) {
            Debug.i(TAG, "Drive Token Null");
        } else {
            scDrive.setChecked(true);
        }
    }

    @Subscribe
    public void OnRegistered(String s) {
        Debug.i(TAG, "Cloud Login Fragment Subscribe");
    }

    @Override
    public boolean isDrawerIcon() {
        return false;
    }

    @Override
    public void bindView(View view) {
        scDrive = view.findViewById(R.id.swt_googledrive);
        scDropbox = view.findViewById(R.id.swt_dropbox);
        // With the listeners set here, every later setChecked call, including those from loadData
        // and onNegativeClick, goes through onCheckedChanged as well.
        scDrive.setOnCheckedChangeListener(this);
        scDropbox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The branches read the switch's current state instead of the b argument; the two agree
        // for a user toggle.
        switch (compoundButton.getId()) {
            case R.id.swt_googledrive:
                if (scDrive.isChecked()) {
                    checkPermission();
                } else {
                    // The id DC_DRIVE_LOG_OUT routes the answer to the Drive branches of onPositiveClick and
                    // onNegativeClick.
                    new AlertDialogFragment.Builder()
                            .setDialogId(Constant.DialogCode.DC_DRIVE_LOG_OUT)
                            .setTitle(getString(R.string.confirm_logout))
                            .setMessage(getString(R.string.msg_logout))
                            .setPositiveButtonText(getString(R.string.str_log_out))
                            .setNegativeButtonText(getString(R.string.str_cancel))
                            .setCancelable(false)
                            .setCallback(this)
                            .build().show(getActivity().getSupportFragmentManager(), null);
                }
                break;
            case R.id.swt_dropbox:
                if (scDropbox.isChecked()) {
                    // OAuth starts only when no Dropbox token is saved; when one exists, the
                    // switch simply stays on.
                    if (!hasToken()) {
                        Auth.startOAuth2Authentication(getActivity(), getString(R.string.app_key));
                    }
                } else {
                    // DC_DROPBOX_LOG_OUT selects the Dropbox branches in the click callbacks.
                    new AlertDialogFragment.Builder()
                            .setDialogId(Constant.DialogCode.DC_DROPBOX_LOG_OUT)
                            .setTitle(getString(R.string.confirm_logout))
                            .setMessage(getString(R.string.msg_logout))
                            .setPositiveButtonText(getString(R.string.str_log_out))
                            .setNegativeButtonText(getString(R.string.str_cancel))
                            .setCancelable(false)
                            .setCallback(this)
                            .build().show(getActivity().getSupportFragmentManager(), null);
                }
                break;
        }
    }

    @Override
    public void activityCreated(Bundle savedInstanceState) {

    }

    @Override
    public String getTagText() {
        return TAG;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_cloud_login;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.fragment_cloud);
    }

    @Override
    public boolean isBackIcon() {
        return false;
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    @Override
    public void permissionGiven() {
        if (!hasCredential()) {
            getResultsFromApi();
        }
    }

    @Override
    public void permissionDeny() {

    }

    @Override
    public int getPermissionDialogId() {
        // Kept distinct from the logout dialog ids handled in onPositiveClick.
        return Constant.DialogCode.DG_PERMISSION_CONTACTS;
    }

    @Override
    public String[] permissions() {
        // GET_ACCOUNTS is requested before Drive sign-in, and its rationale dialog uses the two
        // contact strings below.
        return new String[]{Manifest.permission.GET_ACCOUNTS};
    }

    @Override
    public String permissionRationalTitle() {
        return getString(R.string.pr_contact_title);
    }

    @Override
    public String permissionRationalDesc() {
        return getString(R.string.pr_contact_desc);
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int id) {
        // The ids come from the dialogs built in onCheckedChanged; any other id matches no case
        // and leaves the dialog open.
        switch (id) {

            case Constant.DialogCode.DC_DROPBOX_LOG_OUT:
                // Removes the saved Dropbox token and user id, then deletes the account rows;
                // Dropbox passes "2" where the Drive branch passes "1".
                SharedPreferenceUtil.remove("access-token");
                SharedPreferenceUtil.remove("user-id");
                CloudFilesDAO.deleteAccount("2", "0");
                dialog.dismiss();
                break;
            case Constant.DialogCode.DC_DRIVE_LOG_OUT:
                SharedPreferenceUtil.remove("googleaccount");
                SharedPreferenceUtil.remove("driveRootId");
                // Clears the account on the inherited credential object as well as in the saved
                // preferences, so the next hasCredential check runs against both cleared.
                mCredential.setSelectedAccountName(null);
                CloudFilesDAO.deleteAccount("1", "0");
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int id) {
        // Dismisses first, then undoes the user's toggle; re-checking reruns the on branch of
        // onCheckedChanged, which does nothing further for Dropbox while a token exists and
        // reaches checkPermission again for Drive.
        dialog.dismiss();
        switch (id) {
            case Constant.DialogCode.DC_DROPBOX_LOG_OUT:
                scDropbox.setChecked(true);
                break;
            case Constant.DialogCode.DC_DRIVE_LOG_OUT:
                scDrive.setChecked(true);
                break;
        }
    }

    @Override
    public void onNeutralClick(DialogInterface dialog, int id) {
        // The neutral button only closes the dialog and resets no switch.
        dialog.dismiss();
    }
}
