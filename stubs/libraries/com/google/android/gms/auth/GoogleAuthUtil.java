/*
 * Stand-in for Google Play services sign-in (not served by any registry), as
 * GoogleAccountCredential calls it: tokens are made here, without a network.
 */
package com.google.android.gms.auth;

import android.content.Context;

public class GoogleAuthUtil {

    /**
     * A bearer token for the account and scope.
     */
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        return "token-" + accountName;
    }

    public static void invalidateToken(Context context, String token) {
    }
}
