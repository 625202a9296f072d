/*
 * Event wrapping one Dropbox ListFolderResult of folder entries. Builder.setFile stores the result
 * as given, and build returns the instance the builder created, so reusing a builder shares that
 * state.
 */
package com.gartalin.cloudfilemanager.event;

import com.dropbox.core.v2.files.ListFolderResult;

public class DropboxListFilesEvent {

    public ListFolderResult fileList;

    public static class Builder{
        DropboxListFilesEvent dropboxListFilesEvent = new DropboxListFilesEvent();

        public Builder setFile(ListFolderResult files){
            dropboxListFilesEvent.fileList =files ;
            return this;
        }

        public DropboxListFilesEvent build(){
            assert dropboxListFilesEvent != null;
            return dropboxListFilesEvent;
        }
    }
}
