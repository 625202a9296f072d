/*
 * Event object carrying a file's record and its download path for a download that is starting. The
 * nested Builder fills one instance through chained setters, and build returns that instance;
 * fields left unset stay null.
 */
package com.gartalin.cloudfilemanager.event;

import com.gartalin.cloudfilemanager.vo.FileListVO;

public class DownloadNotificationStartEvent {

    public FileListVO fileListVO;
    public String downloadPath;

    public static class Builder {

        DownloadNotificationStartEvent downloadNotificationStartEvent = new DownloadNotificationStartEvent();

        public Builder setDownloadPath(String downloadPath){
            downloadNotificationStartEvent.downloadPath = downloadPath;
            return this;
        }


        public Builder setFileListVO(FileListVO filelistvo){
            downloadNotificationStartEvent.fileListVO = filelistvo;
            return this;
        }

        /**
         * Returns the instance created with the builder rather than a copy, so later setter calls
         * on the same builder still reach it.
         */
        public DownloadNotificationStartEvent build(){
            assert downloadNotificationStartEvent != null;
            return downloadNotificationStartEvent;
        }
    }
}
