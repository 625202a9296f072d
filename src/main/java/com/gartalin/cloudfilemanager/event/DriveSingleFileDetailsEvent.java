/*
 * Event pairing one Drive API File model with the app's FileListVO record for it. The nested
 * Builder sets either field through chained calls; a field left unset stays null, and build
 * returns the one instance the builder was created with.
 */
package com.gartalin.cloudfilemanager.event;

import com.google.api.services.drive.model.File;
import com.gartalin.cloudfilemanager.vo.FileListVO;

public class DriveSingleFileDetailsEvent {

    public File singleDriveFile;
    public FileListVO fileListVO;

    public static class Builder{
        DriveSingleFileDetailsEvent driveSingleFileDetailsEvent = new DriveSingleFileDetailsEvent();

        public Builder setFile(File file){
            driveSingleFileDetailsEvent.singleDriveFile =file ;
            return this;
        }

        public Builder setFileListVO(FileListVO fileListVO){
            driveSingleFileDetailsEvent.fileListVO =fileListVO;
            return this;
        }

        public DriveSingleFileDetailsEvent build(){
            assert driveSingleFileDetailsEvent != null;
            return driveSingleFileDetailsEvent;
        }
    }
}
