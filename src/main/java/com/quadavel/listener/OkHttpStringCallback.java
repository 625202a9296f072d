/*
 * Receives a response body as a String, or the error, plus a request id and a Bundle.
 */
package com.quadavel.listener;

import android.os.Bundle;

public interface OkHttpStringCallback {
    void onResponse(String data, int requestId, Bundle extra);
    void onError(Throwable throwable, int requestId, Bundle extra);
}
