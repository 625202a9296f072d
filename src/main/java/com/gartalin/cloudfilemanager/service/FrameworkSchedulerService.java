/*
 * Hands the job queue's framework scheduler service the JobManager held by the app instance, so
 * jobs woken by the system run in that shared queue.
 */
package com.gartalin.cloudfilemanager.service;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.gartalin.cloudfilemanager.CloudManagerApp;

public class FrameworkSchedulerService extends FrameworkJobSchedulerService {

    @Override
    @NonNull
    protected JobManager getJobManager() {
        return CloudManagerApp.getAppInstance().getJobManager();
    }
}
