package com.gartalin.cloudfilemanager;

import android.app.Application;
import android.os.Build;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;
import com.gartalin.cloudfilemanager.dao.CloudFilesDAO;
import com.gartalin.cloudfilemanager.dropboxHelper.FileThumbnailRequestHandler;
import com.gartalin.cloudfilemanager.service.FrameworkSchedulerService;
import com.gartalin.cloudfilemanager.service.GcmSchedulerService;
import com.gartalin.cloudfilemanager.util.Constant;
import com.quadavel.storage.DatabaseUtil;
import com.quadavel.storage.SharedPreferenceUtil;
import com.squareup.picasso.Picasso;

/**
 * Sets up preferences, the database, Picasso with Dropbox thumbnails and the job queue at start.
 */
public class CloudManagerApp extends Application {

    private static CloudManagerApp appInstance;
    private JobManager jobManager;

    public static CloudManagerApp getAppInstance() {
        return appInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appInstance = this;
        // This runs first because SharedPreferenceUtil keeps its preferences in a static field.
        // Any later read, such as the Dropbox client reading its stored token, fails until init
        // has set it.
        SharedPreferenceUtil.init(this, Constant.KEY_SHAREPREFERENCE);
        DatabaseUtil.init(this, "CloudFileManager.db", CloudFilesDAO.SCHEMA);
        // Picasso accepts setSingletonInstance only once per process and throws on a second call.
        // That is why the test support clears Picasso's singleton between tests.
        Picasso.setSingletonInstance(new Picasso.Builder(this).addRequestHandler(new FileThumbnailRequestHandler()).build());

        Configuration.Builder builder = new Configuration.Builder(this);
        // Persisted jobs are woken by the platform's job scheduler from Lollipop on, by GCM before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.scheduler(FrameworkJobSchedulerService.createSchedulerFor(this, FrameworkSchedulerService.class), true);
        } else {
            builder.scheduler(GcmJobSchedulerService.createSchedulerFor(this, GcmSchedulerService.class), true);
        }
        // The true flag passed to scheduler above lets the queue batch its scheduler requests
        // rather than sending each one alone.
        jobManager = new JobManager(builder.build());
    }

    public JobManager getJobManager() {
        return jobManager;
    }
}
