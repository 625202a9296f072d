/*
 * Receives a response body parsed as a JSONObject, or the error, plus a request id and a Bundle.
 */
package com.quadavel.listener;

import android.os.Bundle;

import org.json.JSONObject;

public interface OkHttpJSONCallback {
    void onResponse(JSONObject data, int requestId, Bundle extra);
    void onError(Throwable throwable, int requestId, Bundle extra);
}
