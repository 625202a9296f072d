/*
 * An asynchronous form POST set up through the nested Builder. The setters fill one request's
 * fields, build returns that same instance, and doRequest shows the optional progress dialog
 * before enqueueing the call on the client shared by all requests. On OkHttp's worker thread the
 * body is parsed as JSON and the callback is posted to the activity's UI thread. The activity,
 * callback and URL must be set before doRequest.
 */
package com.quadavel.network;

import android.app.Activity;
import android.content.Context;

import com.quadavel.listener.OkHttpJSONCallback;
import com.quadavel.util.BaseUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts its params as a form and hands the JSON answer, or the error, with the request id to the
 * callback on the activity's main thread. A loading message, when set, shows while it runs.
 */
public class OkHttpRequest {

    /**
     * One client serves every request so that connections and threads are pooled.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private String url;
    /**
     * Created together with the request, so addParams can append fields right up to doRequest.
     */
    private final FormBody.Builder params = new FormBody.Builder();
    private int requestId;
    private OkHttpJSONCallback jsonCallback;
    private Activity activity;
    private Context loadingContext;
    private String loadingMessage;

    public void doRequest() {
        if (loadingMessage != null) {
            BaseUtils.showProgressDialog(loadingContext, loadingMessage);
        }
        // A builder with no parameters still yields a valid empty form body.
        Request request = new Request.Builder().url(url).post(params.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The HTTP status is not checked, so a JSON error body with a 500 status still
                    // goes to onResponse. A non-JSON body, such as an HTML error page, ends in the
                    // JSONException branch.
                    final JSONObject joResponse = new JSONObject(response.body().string());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            jsonCallback.onResponse(joResponse, requestId, null);
                        }
                    });
                } catch (JSONException | IOException e) {
                    deliverError(e);
                } finally {
                    // Closing in finally releases the connection on both paths, whether parsing
                    // succeeded or failed.
                    response.close();
                }
            }
        });
    }

    /**
     * Transport, read and parse failures all end here. It dismisses any progress dialog before
     * handing the exception and the request id to the callback.
     */
    private void deliverError(final Exception e) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseUtils.cancelProgressDialog();
                jsonCallback.onError(e, requestId, null);
            }
        });
    }

    public static class Builder {
        /**
         * Each Builder owns exactly one request, and build returns that object itself. Setter
         * calls made after build therefore change an already built request.
         */
        private final OkHttpRequest request = new OkHttpRequest();

        public Builder setUrl(String url) {
            request.url = url;
            return this;
        }

        public Builder addParams(String key, String value) {
            request.params.add(key, value);
            return this;
        }

        public Builder setRequestId(int requestId) {
            request.requestId = requestId;
            return this;
        }

        public Builder setJSONCallback(OkHttpJSONCallback callback) {
            request.jsonCallback = callback;
            return this;
        }

        public Builder setActivity(Activity activity) {
            request.activity = activity;
            return this;
        }

        public Builder setLoadingMessage(Context context, String message) {
            request.loadingContext = context;
            request.loadingMessage = message;
            return this;
        }

        public OkHttpRequest build() {
            return request;
        }
    }
}
