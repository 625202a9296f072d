/*
 * Event object carrying a downloaded file's record and its local path, which BaseFragment's
 * onDownloadCompleted turns into the finished-download notification. The nested Builder fills one
 * instance through chained setters, and build returns that same instance.
 */
package com.gartalin.cloudfilemanager.event;

import com.gartalin.cloudfilemanager.vo.FileListVO;

public class DownloadNotificationFinishEvent {

    public FileListVO fileListVO;
    public String downloadPath;

    public static class Builder {

        DownloadNotificationFinishEvent downloadNotificationFinishEvent = new DownloadNotificationFinishEvent();

        public Builder setDownloadPath(String downloadPath){
            downloadNotificationFinishEvent.downloadPath = downloadPath;
            return this;
        }


        public Builder setFileListVO(FileListVO filelistvo){
            downloadNotificationFinishEvent.fileListVO = filelistvo;
            return this;
        }

        /**
         * Each call returns the single instance the builder created, so a builder reused after
         * build changes the event already handed out.
         */
        public DownloadNotificationFinishEvent build(){
            assert downloadNotificationFinishEvent != null;
            return downloadNotificationFinishEvent;
        }
    }
}
