/*
 * Fetches the metadata of one Drive file by id on the job queue and posts it as a
 * DriveSingleFileDetailsEvent. The caller's FileListVO goes out in the same event, so a subscriber
 * can tie the result to the list entry that asked for it.
 */
package com.gartalin.cloudfilemanager.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.google.api.services.drive.model.File;
import com.gartalin.cloudfilemanager.event.DriveSingleFileDetailsEvent;
import com.gartalin.cloudfilemanager.fragment.CloudLoginBaseFragment;
import com.gartalin.cloudfilemanager.vo.FileListVO;

import org.greenrobot.eventbus.EventBus;

public class DriveSingleFileQueryJob extends Job {
    private String fileId;
    FileListVO fileListVO;

    public DriveSingleFileQueryJob(String fileId, FileListVO fileListVO) {
        // Priority 1. The job waits for a network connection and is persisted by the queue.
        super(new Params(1).requireNetwork().persist());
        this.fileId = fileId;
        this.fileListVO = fileListVO;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // This call is not inside a try, so a failing request leaves onRun by throwing and no
        // details event is posted.
        File file = CloudLoginBaseFragment.getService().files().get(fileId).execute();
        EventBus.getDefault().post(new DriveSingleFileDetailsEvent.Builder()
                .setFile(file)
                .setFileListVO(fileListVO)
                .build());
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }
}
