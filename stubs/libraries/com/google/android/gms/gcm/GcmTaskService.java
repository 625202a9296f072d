/*
 * Stand-in for Google Play services GCM task scheduling (not served by any registry), as
 * android-priority-jobqueue GcmScheduler calls it. Used before Lollipop only; nothing is woken here.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
