/*
 * Turns the asset file AppList.json into a list of app entries: loadJSONFromAsset reads the file
 * as UTF-8 text, and getList takes the array under "data" and builds one AppListVO per element.
 * Builder only stores the JSON object, and the fields stay null until get() copies them out, so
 * get() must be called after build().
 */
package com.gartalin.cloudfilemanager.vo;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListVO {

    private String id;
    private String appName;
    private String appLink;
    private String appImageLink;
    private String rating;
    private String appPackageName;

    private JSONObject jsonObject;

    public String getId() {
        return id;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppLink() {
        return appLink;
    }

    public String getAppImageLink() {
        return appImageLink;
    }

    public String getRating() {
        return rating;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    /**
     * Copies each field from the stored object with optString, so a missing key gives an empty
     * string rather than an exception; returns this so it can end a builder chain.
     */
    public AppListVO get() {
        if (jsonObject == null) {
            throw new NullPointerException("JSONObject must not be null.");
        }

        id = jsonObject.optString("id");
        appName = jsonObject.optString("app_name");
        appImageLink = jsonObject.optString("image_link");
        appLink = jsonObject.optString("link_name");
        rating = jsonObject.optString("rating");
        appPackageName = jsonObject.optString("app_package");
        return this;
    }

    public static class Builder {
        AppListVO appListVO;
        public Builder() {
            appListVO = new AppListVO();
        }

        public Builder setJSONObject(JSONObject jsonObject) {
            appListVO.jsonObject = jsonObject;
            return this;
        }


        public AppListVO build() {
            return appListVO;
        }
    }

    public static String loadJSONFromAsset(Context context) {
        String json = null;
        try {

            InputStream is = context.getAssets().open("AppList.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            // On an IO failure the method returns null instead of throwing.
            return null;
        }
        return json;
    }

    public static ArrayList<AppListVO> getList(Context context) {
        ArrayList<AppListVO> appListVOs = new ArrayList<>();
        try {
            JSONObject objectParent = new JSONObject(loadJSONFromAsset(context));

            JSONArray jaApps = objectParent.optJSONArray("data");

            for (int i = 0; i < jaApps.length(); i++) {
                JSONObject joApp = jaApps.getJSONObject(i);
                // Each element gets its own Builder, so every entry is a separate instance, parsed
                // right after build().
                appListVOs.add(new Builder().setJSONObject(joApp).build().get());
            }

        } catch (JSONException e) {
            // A malformed element stops the loop, but entries added before the error are still
            // returned.
            e.printStackTrace();
        }

        return appListVOs;
    }
}
