package com.gartalin.cloudfilemanager.util;

import java.text.DecimalFormat;

public class FileSizeUtils {

    /**
     * Gets the size of the file in customized format.
     *
     * @param size file size which needs to be converted in customize format.
     * @return size in customize size.Ex: 15 GB or 366 MB
     */
    public static String getReadableFileSize(long size) {
        // Keeps at most one decimal and drops it when whole: 1536 gives "1.5 KB", 2048 gives "2
        // KB".
        DecimalFormat dec = new DecimalFormat("###.#");
        String suffix = " KB";
        float fileSize = 0;

        // Setting minimum file size.
        if (size < 1024) {
            // Negative sizes also land here and print as bytes.
            suffix = " Bytes";
            fileSize = size;
        }

        // Setting KB format.
        else if (size >= 1024) {
            suffix = " KB";
            fileSize = (size / 1024f);

            // The check is strictly greater, so 1048576 bytes shows "1024 KB".
            if (fileSize > 1024) {
                suffix = " MB";
                fileSize = (fileSize / 1024);

                if (fileSize > 1024) {
                    suffix = " GB";
                    fileSize = (fileSize / 1024);
                }
            }
        }
        return dec.format(fileSize) + suffix;
    }
}
