package com.gartalin.cloudfilemanager.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.gartalin.cloudfilemanager.event.DownloadNotificationFinishEvent;
import com.gartalin.cloudfilemanager.event.ExceptionEvent;
import com.gartalin.cloudfilemanager.fragment.CloudLoginBaseFragment;
import com.gartalin.cloudfilemanager.vo.FileListVO;
import com.quadavel.util.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * Downloads one Drive file's content into a local file. When done it posts
 * DownloadNotificationFinishEvent with the path and the caller's FileListVO.
 */
public class DriveSingleFileDownloadJob extends Job {
    private static final String TAG = DriveSingleFileDownloadJob.class.getSimpleName();
    private FileListVO fileListVO;
    private File file;
    private String fileId;

    public DriveSingleFileDownloadJob(String fileId, File file, FileListVO fileListVO) {
        super(new Params(1).requireNetwork().persist());
        this.fileId = fileId;
        this.file = file;
        this.fileListVO = fileListVO;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // FileOutputStream creates or truncates the target before the download starts, and is
        // closed before the catch runs.
        try (OutputStream outputStream = new FileOutputStream(file)) {
            CloudLoginBaseFragment.getService().files().get(fileId).executeMediaAndDownloadTo(outputStream);
            EventBus.getDefault().post(new DownloadNotificationFinishEvent.Builder()
                    .setDownloadPath(file.getPath())
                    .setFileListVO(fileListVO)
                    .build());
        } catch (Exception e) {
            // No finish event is posted: the partial file is removed and the failure posted as an
            // ExceptionEvent. onRun returns normally, so the queue counts the run as done.
            Debug.e(TAG, e.toString());
            file.delete();
            EventBus.getDefault().post(new ExceptionEvent.Builder().setException(e).build());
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
