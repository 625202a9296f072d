/*
 * Stand-in for Google Play services GCM task scheduling (not served by any registry), as
 * android-priority-jobqueue GcmScheduler calls it. Used before Lollipop only; nothing is woken here.
 */
package com.google.android.gms.gcm;

public abstract class Task {
}
