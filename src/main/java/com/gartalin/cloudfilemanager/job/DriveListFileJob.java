package com.gartalin.cloudfilemanager.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.gartalin.cloudfilemanager.event.DriveListEvent;
import com.gartalin.cloudfilemanager.event.ExceptionEvent;
import com.gartalin.cloudfilemanager.fragment.CloudLoginBaseFragment;
import com.quadavel.storage.SharedPreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the children of one Drive folder and posts them as a DriveListEvent. A null id means the
 * account root.
 */
public class DriveListFileJob extends Job {
    // The folder is the job's own, so it is kept when the job is persisted; RootId is the folder
    // of the latest run, read by the list's subscriber.
    private String mFileId;
    public static String RootId;

    public DriveListFileJob(String FileId) {
        // Priority 1. The job runs only while a network is available and is persisted, so it
        // survives an app restart.
        super(new Params(1).requireNetwork().persist());
        this.mFileId = FileId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // The "root" alias is resolved to its real id, which is stored as driveRootId.
        if (mFileId == null) {
            try {
                RootId = CloudLoginBaseFragment.getService().files().get("root").setFields("id").execute().getId();
                SharedPreferenceUtil.putValue("driveRootId", RootId);
                SharedPreferenceUtil.save();
            } catch (IOException e) {
                EventBus.getDefault().post(new ExceptionEvent.Builder().setException(e).build());
                e.printStackTrace();
            }
        } else {
            RootId = mFileId;
        }

        List<File> result = new ArrayList<File>();
        // Matches items whose parents include RootId, ordered by folder and then by title. Pages
        // are fetched until the server gives no next page token.
        Drive.Files.List request = CloudLoginBaseFragment.getService().files().list().setQ("'" + RootId + "' in parents")
                .setOrderBy("folder,title");
        do {
            try {
                FileList files = request.execute();

                result.addAll(files.getItems());
                request.setPageToken(files.getNextPageToken());
            } catch (IOException e) {
                request.setPageToken(null);
                EventBus.getDefault().post(new ExceptionEvent.Builder().setException(e).build());
            }
        } while (request.getPageToken() != null && request.getPageToken().length() > 0);
        // Posted after failures too, with the pages fetched before it, so subscribers get a
        // DriveListEvent on every run.
        EventBus.getDefault().post(new DriveListEvent.Builder().setFile(result).build());
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }
}
