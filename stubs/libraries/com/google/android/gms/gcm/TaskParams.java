/*
 * Stand-in for Google Play services GCM task scheduling (not served by any registry), as
 * android-priority-jobqueue GcmScheduler calls it. Used before Lollipop only; nothing is woken here.
 */
package com.google.android.gms.gcm;

import android.os.Bundle;

public class TaskParams {

    private final Bundle extras;

    public TaskParams(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }
}
