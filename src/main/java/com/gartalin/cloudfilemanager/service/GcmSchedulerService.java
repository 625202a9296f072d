/*
 * Does the same for the GCM-based scheduler service: it returns the app instance's JobManager, so
 * jobs it wakes run in that one queue.
 */
package com.gartalin.cloudfilemanager.service;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;
import com.gartalin.cloudfilemanager.CloudManagerApp;

public class GcmSchedulerService extends GcmJobSchedulerService {

    @Override
    @NonNull
    protected JobManager getJobManager() {
        return CloudManagerApp.getAppInstance().getJobManager();
    }
}
