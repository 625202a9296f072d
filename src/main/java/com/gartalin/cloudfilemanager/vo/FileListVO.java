/*
 * Carries one file entry's metadata as plain strings and is filled only through its Builder, since
 * the fields have no setters of their own. Implementing Serializable lets a built entry be stored
 * in a Bundle or Intent with putSerializable or putExtra.
 */
package com.gartalin.cloudfilemanager.vo;

import java.io.Serializable;

public class FileListVO implements Serializable {

    /**
     * Every field starts null and stays null unless its Builder setter is called; yes/no values
     * such as fileIsShared, isLogin and isDownloaded are stored as text, not as booleans.
     */
    private String fileName,
            fileMimeType,
            fileExtension,
            fileSize,
            fileThumbLink,
            fileIsShared,
            fileClientModifiedDate,
            fileStorageType,
            fileRevPath,
            FS_id,
            isLogin,
            sr_id,
            isDownloaded,
            localFileStoragePath;

    /**
     * Returns the sr_id field set by setSRId.
     */
    public String getSRid() {
        return sr_id;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public String getFileRevPath() {
        return fileRevPath;
    }

    public String getFileStorageType() {
        return fileStorageType;
    }

    public String getFS_id() {
        return FS_id;
    }

    public String getFileMimeType() {
        return fileMimeType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileThumbLink() {
        return fileThumbLink;
    }

    public String getFileIsShared() {
        return fileIsShared;
    }

    public String getFileClientModifiedDate() {
        return fileClientModifiedDate;
    }

    public String getLocalFileStoragePath() {
        return localFileStoragePath;
    }

    public String getIsDownloaded() {
        return isDownloaded;
    }

    /**
     * Each setter writes straight into the one instance made in the constructor and returns the
     * builder so calls can chain; build() returns that same instance, so setters called after
     * build() still change the returned object, and a reused builder hands out that object again.
     */
    public static class Builder {
        FileListVO fileListVO;

        public Builder() {
            fileListVO = new FileListVO();
        }

        public Builder setFS_id(String FS_id) {
            fileListVO.FS_id = FS_id;
            return this;
        }

        /**
         * Setter names here and below do not always match the fields: setMimeType fills
         * fileMimeType, setSize fileSize, setIsShared fileIsShared, setClientModifiedDate
         * fileClientModifiedDate, setRevPath fileRevPath.
         */
        public Builder setMimeType(String fileMimeType) {
            fileListVO.fileMimeType = fileMimeType;
            return this;
        }

        public Builder setFileName(String fileName) {
            fileListVO.fileName = fileName;
            return this;
        }

        public Builder setFileExtension(String fileExtension) {
            fileListVO.fileExtension = fileExtension;
            return this;
        }

        public Builder setSize(String fileSize) {
            fileListVO.fileSize = fileSize;
            return this;
        }

        public Builder setFileThumbLink(String fileThumbLink) {
            fileListVO.fileThumbLink = fileThumbLink;
            return this;
        }

        public Builder setIsShared(String fileIsShared) {
            fileListVO.fileIsShared = fileIsShared;
            return this;
        }

        public Builder setClientModifiedDate(String clientModifiedDate) {
            fileListVO.fileClientModifiedDate = clientModifiedDate;
            return this;
        }

        public Builder setFileStorageType(String fileStorageType) {
            fileListVO.fileStorageType = fileStorageType;
            return this;
        }

        public Builder setIsLogin(String isLogin) {
            fileListVO.isLogin = isLogin;
            return this;
        }

        public Builder setSRId(String sr_id) {
            fileListVO.sr_id = sr_id;
            return this;
        }

        public Builder setRevPath(String pathRev) {
            fileListVO.fileRevPath = pathRev;
            return this;
        }

        public Builder setIsDownloaded(String isDownloaded) {
            fileListVO.isDownloaded = isDownloaded;
            return this;
        }

        public Builder setLocalFileStoragePath(String localFileStoragePath) {
            fileListVO.localFileStoragePath = localFileStoragePath;
            return this;
        }
        /**
         * No field is checked, so an entry can be built with any subset of fields left null.
         */
        public FileListVO build() {
            return fileListVO;
        }
    }
}
