/*
 * Lists one Dropbox folder on the job queue. Each run stores a flag in shared preferences, copies
 * the job's path into the static mPath and calls listFolder on that path. On success it posts the
 * ListFolderResult as a DropboxListFilesEvent. A DbxException is instead held in mException and
 * posted afterwards as an ExceptionEvent.
 */
package com.gartalin.cloudfilemanager.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.dropbox.core.DbxException;
import com.dropbox.core.v2.files.ListFolderResult;
import com.gartalin.cloudfilemanager.dropboxHelper.DropboxClientFactory;
import com.gartalin.cloudfilemanager.event.DropboxListFilesEvent;
import com.gartalin.cloudfilemanager.event.ExceptionEvent;
import com.quadavel.storage.SharedPreferenceUtil;

import org.greenrobot.eventbus.EventBus;

public class DropboxListFilesJob extends Job {
    /**
     * Set only when listFolder throws a DbxException, so an ExceptionEvent follows only a failed
     * listing.
     */
    private Exception mException;
    // The folder is the job's own, so it is kept when the job is persisted; mPath is the folder
    // of the latest run, read by the list's subscriber.
    private String path;
    public static String mPath;

    public DropboxListFilesJob(String path) {
        // Priority 1. The job needs a network connection and is persisted.
        super(new Params(1).requireNetwork().persist());
        this.path = path;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // Writes "1" under "dropboxRootId" and saves it on every run, before the request and
        // whatever its result.
        SharedPreferenceUtil.putValue("dropboxRootId", "1");
        SharedPreferenceUtil.save();
        // mPath is set before the request, so it already holds this run's folder when the list
        // event is posted.
        mPath = path;
        try {
            ListFolderResult response = DropboxClientFactory.getClient().files().listFolder(mPath);
            EventBus.getDefault().post(new DropboxListFilesEvent.Builder()
                    .setFile(response)
                    .build());
        } catch (DbxException e) {
            // Only DbxException is caught here. Any other throwable leaves onRun without an
            // ExceptionEvent.
            mException = e;
        }

        if (mException != null) {
            EventBus.getDefault().post(new ExceptionEvent.Builder().setException(mException).build());
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }
}
