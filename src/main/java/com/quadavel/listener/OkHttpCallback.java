/*
 * Receives the raw OkHttp Response or the failure, along with an int request id and a Bundle.
 */
package com.quadavel.listener;

import android.os.Bundle;

import okhttp3.Response;

public interface OkHttpCallback {
    void onResponse(Response data, int requestId, Bundle extra);
    void onError(Throwable throwable, int requestId, Bundle extra);
}
