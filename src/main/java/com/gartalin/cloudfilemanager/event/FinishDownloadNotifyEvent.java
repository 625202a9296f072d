/*
 * Field-less marker event; DownloadsFragment reloads its downloaded-file list each time it
 * receives one.
 */
package com.gartalin.cloudfilemanager.event;

public class FinishDownloadNotifyEvent {

    public FinishDownloadNotifyEvent() {

    }
}
