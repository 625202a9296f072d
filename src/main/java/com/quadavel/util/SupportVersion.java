package com.quadavel.util;

import android.os.Build;

/**
 * Platform version checks.
 */
public class SupportVersion {

    /**
     * True on Nougat (API 24) and later.
     */
    public static boolean isNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
