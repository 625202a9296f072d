package com.gartalin.cloudfilemanager.dropboxHelper;

import com.dropbox.core.DbxHost;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;
import com.gartalin.cloudfilemanager.util.Constant;
import com.quadavel.storage.SharedPreferenceUtil;

import okhttp3.OkHttpClient;

/**
 * The one Dropbox client, made from the stored token when first asked for. The setting
 * cloudfilemanager.dropbox.host, a bare host name without a port (the SDK builds its URIs from it
 * and always speaks https on 443), points it at another server than Dropbox's.
 */
public class DropboxClientFactory {

    private static DbxClientV2 sDbxClient;

    public static void init(String accessToken) {
        DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder("CloudFileManager")
                .withHttpRequestor(new OkHttp3Requestor(new OkHttpClient()))
                .build();
        String host = System.getProperty("cloudfilemanager.dropbox.host");
        DbxHost dbxHost = host == null ? DbxHost.DEFAULT : new DbxHost(host, host, host, host);
        sDbxClient = new DbxClientV2(requestConfig, accessToken, dbxHost);
    }

    public static DbxClientV2 getClient() {
        if (sDbxClient == null) {
            init(SharedPreferenceUtil.getString(Constant.ACCESSS_TOKEN, null));
        }
        return sDbxClient;
    }
}
