/*
 * Stand-in for Google Play services GCM task scheduling (not served by any registry), as
 * android-priority-jobqueue GcmScheduler calls it. Used before Lollipop only; nothing is woken here.
 */
package com.google.android.gms.gcm;

import android.content.Context;

public class GcmNetworkManager {

    public static GcmNetworkManager getInstance(Context context) {
        return new GcmNetworkManager();
    }

    public void schedule(Task task) {
    }

    public void cancelAllTasks(Class<? extends GcmTaskService> service) {
    }
}
