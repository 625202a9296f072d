/*
 * Tests the cloud tab's sign-in switches for Dropbox and Drive, building on CloudTestSupport,
 * which holds the running activity in main. The sign-in tests check what is stored in
 * SharedPreferenceUtil and whether the switch is on. The logout test taps a switch and answers the
 * confirmation dialog through answerLogout. It checks that only a confirmed logout clears the
 * stored account and that account's listed files, while a cancel changes nothing.
 */
package com.gartalin.cloudfilemanager.fragment;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;

import com.gartalin.cloudfilemanager.CloudTestSupport;
import com.gartalin.cloudfilemanager.R;
import com.gartalin.cloudfilemanager.dao.CloudFilesDAO;
import com.quadavel.storage.SharedPreferenceUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CloudLoginFragmentTest extends CloudTestSupport {

    /**
     * The switch is looked up on each call, so its checked state is read from the current view.
     */
    private SwitchCompat toggle(int id) {
        return (SwitchCompat) main.get().findViewById(id);
    }

    /**
     * Clicks the positive or negative button of the first DialogFragment among the activity's
     * fragments. The idle() before the lookup lets the dialog appear, and the idle() after the
     * click lets its effects settle before the caller asserts. findFirst().get() throws if no
     * dialog is present.
     */
    private void answerLogout(boolean confirm) {
        idle();
        DialogFragment dialog = (DialogFragment) main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        ((android.support.v7.app.AlertDialog) dialog.getDialog())
                .getButton(confirm ? android.content.DialogInterface.BUTTON_POSITIVE : android.content.DialogInterface.BUTTON_NEGATIVE)
                .performClick();
        idle();
    }

    @Test
    public void dropboxSignInStoresTheTokenAndTurnsTheSwitchOn() {
        startMain();
        showTab(R.id.menu_cloud);

        signInDropbox();

        // The stored token and user id must equal "dropbox-token" and "42", the values this
        // sign-in is expected to produce.
        assertEquals("dropbox-token", SharedPreferenceUtil.getString("access-token", null));
        assertEquals("42", SharedPreferenceUtil.getString("user-id", null));
        assertTrue(toggle(R.id.swt_dropbox).isChecked());
    }

    @Test
    public void driveSignInStoresThePickedAccountAndMakesTheDriveService() {
        startMain();
        showTab(R.id.menu_cloud);

        signInDrive();

        assertEquals(GOOGLE_ACCOUNT, SharedPreferenceUtil.getString("googleaccount", null));
        // getService is static on CloudLoginBaseFragment, so the Drive service is read without a
        // fragment instance.
        assertNotNull(CloudLoginBaseFragment.getService());
        assertTrue(toggle(R.id.swt_googledrive).isChecked());
    }

    @Test
    public void logoutAsksFirstAndConfirmClearsTheAccountWhileCancelKeepsIt() throws Exception {
        startSignedIn();
        // Six rows means both accounts' root files are listed before any logout. The count of
        // three after the Drive logout shows that three of them belong to Dropbox.
        waitFor("both accounts listed", () -> titles(R.id.rvFileList).size() == 6);
        showTab(R.id.menu_cloud);

        toggle(R.id.swt_googledrive).performClick();
        answerLogout(true);
        assertNull(SharedPreferenceUtil.getString("googleaccount", null));
        assertFalse(toggle(R.id.swt_googledrive).isChecked());

        toggle(R.id.swt_dropbox).performClick();
        // Cancelling must leave the switch on and the token in place.
        answerLogout(false);
        assertTrue(toggle(R.id.swt_dropbox).isChecked());
        assertEquals("dropbox-token", SharedPreferenceUtil.getString("access-token", null));

        // After the Drive logout only Dropbox's three entries remain in the merged root.
        // Confirming the Dropbox logout then empties it.
        assertEquals(3, CloudFilesDAO.getFileList(null, null, null).size());
        toggle(R.id.swt_dropbox).performClick();
        answerLogout(true);
        assertNull(SharedPreferenceUtil.getString("access-token", null));
        assertEquals(0, CloudFilesDAO.getFileList(null, null, null).size());
    }
}
