/*
 * Event wrapping a list of Drive API File models. Builder.setFile stores the list reference as
 * given, and build returns the single instance the builder created.
 */
package com.gartalin.cloudfilemanager.event;

import com.google.api.services.drive.model.File;

import java.util.List;

public class DriveListEvent {

    public List<File> filesList;

    public static class Builder{
        DriveListEvent driveListEvent = new DriveListEvent();

        public Builder setFile(List<File> file){
            driveListEvent.filesList =file ;
            return this;
        }

        public DriveListEvent build(){
            assert driveListEvent != null;
            return driveListEvent;
        }
    }
}
