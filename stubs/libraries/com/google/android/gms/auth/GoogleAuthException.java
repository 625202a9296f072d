/*
 * Stand-in for Google Play services sign-in (not served by any registry), as
 * GoogleAccountCredential calls it: tokens are made here, without a network.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
