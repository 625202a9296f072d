/*
 * End-to-end tests of the home file list against the two local cloud servers set up by
 * CloudTestSupport, whose files live in driveFolder and dropboxFolder. Each test signs in with
 * startSignedIn and waits for ROOT, the merged top level of both accounts. It then taps rows,
 * rebinds holders, runs list jobs directly or downloads files. Downloads are checked on disk under
 * CloudFileManager/DriveFiles or DropboxFiles on external storage, through toasts and
 * notifications, and through the ACTION_VIEW intents read back from the shadow application.
 * Listing, thumbnails and downloads finish asynchronously, so the checks poll with waitFor.
 */
package com.gartalin.cloudfilemanager.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartalin.cloudfilemanager.CloudTestSupport;
import com.gartalin.cloudfilemanager.R;
import com.gartalin.cloudfilemanager.activity.MainActivity;
import com.gartalin.cloudfilemanager.dao.CloudFilesDAO;
import com.gartalin.cloudfilemanager.job.DriveListFileJob;
import com.gartalin.cloudfilemanager.job.DropboxListFilesJob;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import static com.gartalin.cloudfilemanager.host.StartApp.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends CloudTestSupport {

    /**
     * The top-level entries of both accounts. From the asserts below, Report.txt and Projects come
     * from Drive, and Notes.txt, Beach.png and Music from Dropbox.
     */
    private static final List<String> ROOT = Arrays.asList("Photo.png", "Projects", "Report.txt", "Beach.png", "Music", "Notes.txt");

    private void waitForRows(List<String> titles) throws InterruptedException {
        // Comparing as sets ignores row order, and the wait ends only when the shown titles are
        // exactly these.
        waitFor("rows " + titles, () -> new HashSet<>(titles(R.id.rvFileList)).equals(new HashSet<>(titles)));
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void tap(String title) {
        row(R.id.rvFileList, title).performClick();
        idle();
    }

    /**
     * Local path where a download for the given account folder is expected.
     */
    private static File local(String folder, String name) {
        return new File(Environment.getExternalStorageDirectory(), "CloudFileManager/" + folder + "/" + name);
    }

    /**
     * Each poll takes the next started activity off the shadow queue, so the one-element array
     * carries the found intent out of the lambda. The wait fails if nothing is ever started.
     */
    private Intent nextOpened() throws InterruptedException {
        Intent[] opened = new Intent[1];
        waitFor("a file opened", () -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        return opened[0];
    }

    @Test
    public void homeListsBothAccountsWithSizesStateAndThumbnailsAndKeepsThemForTheNextStart() throws Exception {
        startSignedIn();
        waitForRows(ROOT);

        View report = row(R.id.rvFileList, "Report.txt");
        // Report.txt is 12 bytes on the server and not yet downloaded, so its row shows the size
        // followed by " | " and the download-available icon. A folder such as Music shows no size
        // or date.
        assertTrue(text(report, R.id.ftvSizeDate).startsWith("12 Bytes | "));
        assertEquals(R.drawable.ic_cloud_download_blue, shownResource(report, R.id.ivIsDownloaded));
        assertEquals("", text(row(R.id.rvFileList, "Music"), R.id.ftvSizeDate));
        // A Dropbox file's date is its server file's modification time in dd-MM-yyyy HH:mm:ss, so
        // the expected text is built from that file.
        String notesDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date(new File(dropboxFolder, "Notes.txt").lastModified()));
        assertEquals("13 Bytes | " + notesDate, text(row(R.id.rvFileList, "Notes.txt"), R.id.ftvSizeDate));
        waitFor("cloud icons", () -> shownResource(row(R.id.rvFileList, "Notes.txt"), R.id.ivCloudType) == R.drawable.ic_dropbox
                && shownResource(report, R.id.ivCloudType) == R.drawable.ic_google_drive
                && shownResource(row(R.id.rvFileList, "Projects"), R.id.ivfileIcon) == R.drawable.ic_file_folder);
        // Widths 220 and 64 are the sizes expected of the thumbnails served for Photo.png and
        // Beach.png.
        waitFor("thumbnails from both servers", () -> thumbnailWidth("Photo.png") == 220 && thumbnailWidth("Beach.png") == 64);

        // With the servers stopped, a new MainActivity can only show rows saved during the first
        // start.
        stopServers();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals(new HashSet<>(ROOT), new HashSet<>(titles(R.id.rvFileList)));
    }

    private int thumbnailWidth(String title) {
        android.graphics.drawable.Drawable drawable = icon(row(R.id.rvFileList, title), R.id.ivfileIcon).getDrawable();
        // A drawable created from a resource is a placeholder and counts as 0, so the wait keeps
        // polling until a real loaded bitmap is shown.
        return drawable instanceof BitmapDrawable && shadowOf(drawable).getCreatedFromResId() <= 0
                ? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
    }

    @Test
    public void aHolderReboundBeforeItsThumbnailArrivesKeepsTheNewRowsIcon() throws Exception {
        startSignedIn();
        waitForRows(ROOT);
        RecyclerView list = list(R.id.rvFileList);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row(R.id.rvFileList, "Notes.txt"));
        int notes = holder.getAdapterPosition();
        int beach = list.getChildAdapterPosition(row(R.id.rvFileList, "Beach.png"));
        Picasso picasso = Picasso.with(main.get());
        // Invalidating the cached Beach.png thumbnail forces a fresh load, so the image arrives
        // after the rebinds below.
        picasso.invalidate("dropbox://dropbox/Beach.png");

        // Binding the Notes holder to Beach.png starts a thumbnail load. Binding it straight back
        // to Notes.txt means that load's late result must not replace the blank-file icon of
        // Notes.
        list.getAdapter().bindViewHolder(holder, beach);
        list.getAdapter().bindViewHolder(holder, notes);
        boolean[] served = {false};
        // Fetching the same key completes only once the server has served it, which tells the test
        // the earlier load has had its chance to land.
        picasso.load("dropbox://dropbox/Beach.png").fetch(new Callback.EmptyCallback() {
            @Override
            public void onSuccess() {
                served[0] = true;
            }
        });
        waitFor("thumbnail served", () -> served[0]);
        idle();
        assertEquals(R.drawable.ic_file_blank, shownResource(holder.itemView, R.id.ivfileIcon));
    }

    @Test
    public void aTappedFolderOfEitherAccountListsItsEntriesAndBackReturns() throws Exception {
        // Adds a .gdoc file to Drive's Projects folder and an extensionless two-byte file to
        // Dropbox's Music folder before signing in.
        write(new File(driveFolder, "Projects/Minutes.gdoc"), "");
        write(new File(dropboxFolder, "Music/Lyrics"), "la");
        startSignedIn();
        waitForRows(ROOT);

        tap("Projects");
        waitForRows(Arrays.asList("Minutes", "Plan.txt"));
        // The .gdoc is listed as Minutes, with text beginning with a four-digit year and a dash
        // rather than a byte size.
        assertTrue(text(row(R.id.rvFileList, "Minutes"), R.id.ftvSizeDate).matches("\\d{4}-.*"));
        main.get().onBackPressed();
        idle();
        waitForRows(ROOT);

        tap("Music");
        waitForRows(Arrays.asList("Lyrics", "Song.txt"));
        tap("Lyrics");
        // Lyrics has no extension, yet tapping it still downloads its two bytes.
        waitFor("an untyped file downloaded", () -> local("DropboxFiles", "Lyrics").length() == 2);
    }

    private static String idOf(String name) {
        // Returns the stored id of a root entry with the given name; get() throws if no entry has
        // that name.
        return CloudFilesDAO.getFileList(null, null, null).stream().filter(f -> f.getFileName().equals(name)).findFirst().get().getFS_id();
    }

    @Test
    public void aListJobListsItsOwnFolderThoughAnotherWasMadeSinceAndEveryDrivePage() throws Throwable {
        // Together with Plan.txt these make 101 Projects entries, which the Drive job must store
        // in full across every listing page.
        for (int i = 0; i < 100; i++) {
            write(new File(driveFolder, "Projects/Page" + i + ".txt"), "p");
        }
        startSignedIn();
        waitForRows(ROOT);
        String projects = idOf("Projects");
        // Two more jobs are made after the ones that run. Running the first two afterwards checks
        // that each job lists the folder it was built with, not the folder of the job made last.
        DriveListFileJob drive = new DriveListFileJob(projects);
        new DriveListFileJob(null);
        DropboxListFilesJob dropbox = new DropboxListFilesJob("/music");
        new DropboxListFilesJob("");

        drive.onRun();
        dropbox.onRun();
        assertEquals(101, CloudFilesDAO.getFileList(projects, null, null).size());
        // The Dropbox listing is stored under the path the job was given, and Song.txt comes first
        // there.
        assertEquals("Song.txt", CloudFilesDAO.getFileList(null, "/music", null).get(0).getFileName());
    }

    @Test
    public void aDownloadThatFailsOnTheServerIsToldAndLeavesNoFile() throws Exception {
        startSignedIn();
        waitForRows(ROOT);
        // Deleting the files on the servers makes their downloads fail while the rows are still
        // listed.
        new File(driveFolder, "Report.txt").delete();
        new File(dropboxFolder, "Notes.txt").delete();
        int toasts = ShadowToast.shownToastCount();

        tap("Report.txt");
        tap("Notes.txt");
        // Four toasts: a start and a failure for each of the two taps.
        waitFor("starts and failures told", () -> ShadowToast.shownToastCount() == toasts + 4);
        assertFalse(local("DriveFiles", "Report.txt").exists());
        assertFalse(local("DropboxFiles", "Notes.txt").exists());
    }

    @Test
    public void aTappedFileDownloadsWithNotificationsAndShowsInDownloads() throws Exception {
        startSignedIn();
        waitForRows(ROOT);

        tap("Report.txt");
        tap("Notes.txt");
        // The lengths match the server copies, 12 and 13 bytes.
        waitFor("both files downloaded", () -> local("DriveFiles", "Report.txt").length() == 12 && local("DropboxFiles", "Notes.txt").length() == 13);
        assertEquals("dropbox notes", new String(Files.readAllBytes(local("DropboxFiles", "Notes.txt").toPath()), StandardCharsets.UTF_8));
        NotificationManager notifications = (NotificationManager) main.get().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("completed notifications", () -> shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> "Download completed".equals(shadowOf(n).getContentTitle().toString())).count() == 2);
        // The first notification's content intent must open the file with ACTION_VIEW.
        Notification done = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(done.contentIntent).getSavedIntent().getAction());
        waitFor("rows show downloaded", () -> shownResource(row(R.id.rvFileList, "Report.txt"), R.id.ivIsDownloaded) == R.drawable.ic_cloud_download_done_blue
                && shownResource(row(R.id.rvFileList, "Notes.txt"), R.id.ivIsDownloaded) == R.drawable.ic_cloud_download_done_blue);
        // Once the file is downloaded, tapping its row opens the local copy instead of downloading
        // again.
        tap("Notes.txt");
        assertTrue(nextOpened().getDataString().endsWith("/DropboxFiles/Notes.txt"));

        showTab(R.id.menu_downloads);
        assertEquals(new HashSet<>(Arrays.asList("Report.txt", "Notes.txt")), new HashSet<>(titles(R.id.rvDownloadedFileList)));
        row(R.id.rvDownloadedFileList, "Notes.txt").performClick();
        Intent open = nextOpened();
        assertEquals("content://com.gartalin.cloudfilemanager.fileProvider/cloud_files/DropboxFiles/Notes.txt", open.getDataString());
        assertEquals("text/plain", open.getType());

        // checkActivities(true) makes an intent that nothing handles fail, so the same tap now
        // ends in the "Cannot open" toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(R.id.rvDownloadedFileList, "Notes.txt").performClick();
        assertEquals("Cannot open Notes.txt", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadedDriveFileOpensUnlessItChangedOnTheServer() throws Exception {
        startSignedIn();
        waitForRows(ROOT);
        tap("Report.txt");
        waitFor("downloaded", () -> shownResource(row(R.id.rvFileList, "Report.txt"), R.id.ivIsDownloaded) == R.drawable.ic_cloud_download_done_blue);

        tap("Report.txt");
        assertTrue(nextOpened().getDataString().endsWith("/DriveFiles/Report.txt"));
        waitForRows(ROOT);
        tap("Projects");
        // Opening Projects and coming back rebinds the list. The loop then gives queued work about
        // a second, during which no activity may be started.
        main.get().onBackPressed();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        File onServer = new File(driveFolder, "Report.txt");
        // Moving the server copy's time a minute later marks it as changed, so the tap asks first.
        // The negative button still opens the local copy.
        onServer.setLastModified(onServer.lastModified() + 60000);
        tap("Report.txt");
        waitFor("file changed dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("File changed"));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(nextOpened().getDataString().endsWith("/DriveFiles/Report.txt"));
    }
}
