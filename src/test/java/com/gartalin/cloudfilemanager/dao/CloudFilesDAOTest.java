/*
 * Tests CloudFilesDAO on a two-account data set built before each test: Drive entries are saved
 * with saveDriveFiles and linked to a parent with "1" as the last relationship argument, and
 * Dropbox entries with saveDropboxFiles and "2". The root ids put into SharedPreferenceUtil match
 * the parents of a.txt and c.txt, and the root listing expects exactly those two. getFileList is
 * called with a Drive folder id, a Dropbox path, or both null for the merged root. The other tests
 * check how deleteAccount and updateDownloadStatus change that listing and the downloaded list.
 */
package com.gartalin.cloudfilemanager.dao;

import com.gartalin.cloudfilemanager.AppTestSupport;
import com.gartalin.cloudfilemanager.vo.FileListVO;
import com.quadavel.storage.SharedPreferenceUtil;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class CloudFilesDAOTest extends AppTestSupport {

    /**
     * Saves one 4-byte text/plain Drive file and links it under parent. The same "1" is later
     * passed to deleteAccount to remove Drive's entries.
     */
    private static void drive(String parent, String id, String name) {
        CloudFilesDAO.saveDriveFiles(id, "text/plain", name, "txt", "4", null, "false", "", "2026-12-17T10:00:00.000Z", "1", "0");
        CloudFilesDAO.saveRelationship(parent, id, "1");
    }

    /**
     * Dropbox entries are keyed by their path, so the path also serves as the child id in
     * saveRelationship, with "2" as the last argument.
     */
    private static void dropbox(String parent, String path, String name) {
        CloudFilesDAO.saveDropboxFiles(path, "text/plain", name, "txt", "4", null, "", "0123456789", null, "1", "0");
        CloudFilesDAO.saveRelationship(parent, path, "2");
    }

    /**
     * Sorting with a null comparator uses natural String order, so assertions can compare with
     * alphabetical lists whatever order getFileList returns.
     */
    private static List<String> names(List<FileListVO> files) {
        List<String> names = new ArrayList<>();
        for (FileListVO file : files) {
            names.add(file.getFileName());
        }
        names.sort(null);
        return names;
    }

    /**
     * The parents "driveRoot" and "1" equal the root ids saved just before, which makes a.txt and
     * c.txt the top-level entries. b.txt sits under "driveSub" and d.txt under "/sub".
     */
    @Before
    public void twoAccountsWithASubfolderEach() {
        SharedPreferenceUtil.putValue("driveRootId", "driveRoot");
        SharedPreferenceUtil.putValue("dropboxRootId", "1");
        SharedPreferenceUtil.save();
        drive("driveRoot", "d1", "a.txt");
        drive("driveSub", "d2", "b.txt");
        dropbox("1", "/c.txt", "c.txt");
        dropbox("/sub", "/sub/d.txt", "d.txt");
    }

    @Test
    public void theRootListsBothAccountsAndASubfolderOnlyItsOwnEntries() {
        // Both parents null gives the merged root. A Drive folder id as the first argument, or a
        // Dropbox path as the second, narrows the list to that folder alone.
        assertEquals(Arrays.asList("a.txt", "c.txt"), names(CloudFilesDAO.getFileList(null, null, null)));
        assertEquals(Arrays.asList("b.txt"), names(CloudFilesDAO.getFileList("driveSub", null, null)));
        assertEquals(Arrays.asList("d.txt"), names(CloudFilesDAO.getFileList(null, "/sub", null)));
    }

    @Test
    public void aLoggedOutAccountIsNoLongerListed() {
        // Dropbox is deleted first, so the root still lists a.txt. Drive's root id is then removed
        // before its account is deleted, after which both the root and driveSub must be empty.
        CloudFilesDAO.deleteAccount("2", "0");
        assertEquals(Arrays.asList("a.txt"), names(CloudFilesDAO.getFileList(null, null, null)));

        SharedPreferenceUtil.remove("driveRootId");
        CloudFilesDAO.deleteAccount("1", "0");
        assertEquals(0, CloudFilesDAO.getFileList(null, null, null).size());
        assertEquals(0, CloudFilesDAO.getFileList("driveSub", null, null).size());
    }

    @Test
    public void theDownloadedListKeepsOnlyFilesOfSignedInAccountsThatExistLocally() throws Exception {
        // Downloaded Drive files are looked for under CloudFileManager/DriveFiles on external
        // storage. Only a.txt is created there, so d2 (b.txt) is marked downloaded but must be
        // left out of the list.
        File drive = new File(Environment.getExternalStorageDirectory(), "CloudFileManager/DriveFiles");
        drive.mkdirs();
        new File(drive.getParentFile(), "DropboxFiles").mkdirs();
        new File(drive, "a.txt").createNewFile();
        CloudFilesDAO.updateDownloadStatus("d1");
        CloudFilesDAO.updateDownloadStatus("d2");

        List<FileListVO> downloaded = CloudFilesDAO.getDownloadedFileList();
        assertEquals(Arrays.asList("a.txt"), names(downloaded));
        assertEquals(new File(drive, "a.txt").getPath(), downloaded.get(0).getLocalFileStoragePath());
        // Removing the empty Dropbox folder must not drop the Drive entry from the downloaded
        // list.
        new File(drive.getParentFile(), "DropboxFiles").delete();
        assertEquals(Arrays.asList("a.txt"), names(CloudFilesDAO.getDownloadedFileList()));

        // Once the Drive account is deleted, its file is no longer listed, even though it still
        // exists on disk.
        CloudFilesDAO.deleteAccount("1", "0");
        assertEquals(0, CloudFilesDAO.getDownloadedFileList().size());
    }
}
