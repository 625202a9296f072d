/*
 * Stand-in for Google Play services GCM task scheduling (not served by any registry), as
 * android-priority-jobqueue GcmScheduler calls it. Used before Lollipop only; nothing is woken here.
 */
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask extends Task {

    public static class Builder {

        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            return this;
        }

        public Builder setExtras(Bundle extras) {
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetwork) {
            return this;
        }

        public Builder setService(Class<? extends GcmTaskService> service) {
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public OneoffTask build() {
            return new OneoffTask();
        }
    }
}
