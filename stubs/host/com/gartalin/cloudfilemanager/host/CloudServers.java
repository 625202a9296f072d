/*
 * Host part: starts the Drive and Dropbox replacement servers of stubs/servers on two local
 * folders and points the app's settings at them (system properties, the JVM host's settings).
 */
package com.gartalin.cloudfilemanager.host;

import java.io.File;

import localservers.DriveServer;
import localservers.DropboxServer;

public class CloudServers {

    private final DriveServer drive;
    private final DropboxServer dropbox;

    public CloudServers(File driveFolder, File dropboxFolder) throws Exception {
        drive = new DriveServer(driveFolder);
        dropbox = new DropboxServer(dropboxFolder);
        System.setProperty("cloudfilemanager.drive.rootUrl", "http://" + drive.address() + "/");
        System.setProperty("cloudfilemanager.dropbox.host", "dropbox.localhost");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(dropbox.proxyPort()));
    }

    public void stop() {
        drive.stop();
        dropbox.stop();
    }
}
