/*
 * Checks that FileSizeUtils.getReadableFileSize moves to the next unit only above 1024 of the
 * current one, dropping the decimals on whole values.
 */
package com.gartalin.cloudfilemanager.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FileSizeUtilsTest {

    @Test
    public void sizesStepFromBytesToGigabytesAboveEach1024() {
        assertEquals("1023 Bytes", FileSizeUtils.getReadableFileSize(1023));
        assertEquals("1.5 KB", FileSizeUtils.getReadableFileSize(1536));
        // Exactly 1024 KB stays in KB.
        assertEquals("1024 KB", FileSizeUtils.getReadableFileSize(1024 * 1024));
        assertEquals("5 MB", FileSizeUtils.getReadableFileSize(5 * 1024 * 1024));
        assertEquals("1.5 GB", FileSizeUtils.getReadableFileSize(1536 * 1024 * 1024));
        // 3L keeps the product long, since 3221225472 passes the int maximum.
        assertEquals("3 GB", FileSizeUtils.getReadableFileSize(3L * 1024 * 1024 * 1024));
    }
}
