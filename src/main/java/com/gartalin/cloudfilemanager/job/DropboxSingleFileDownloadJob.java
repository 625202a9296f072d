/*
 * Downloads one Dropbox file to a local File on the job queue. onRun streams the file into a
 * FileOutputStream. On success it posts a DownloadNotificationFinishEvent with the local path and
 * the caller's FileListVO. On any exception it deletes the local file and posts an ExceptionEvent.
 */
package com.gartalin.cloudfilemanager.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.gartalin.cloudfilemanager.dropboxHelper.DropboxClientFactory;
import com.gartalin.cloudfilemanager.event.DownloadNotificationFinishEvent;
import com.gartalin.cloudfilemanager.event.ExceptionEvent;
import com.gartalin.cloudfilemanager.vo.FileListVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;

public class DropboxSingleFileDownloadJob extends Job {
    private FileListVO fileListVO;
    private File file;

    public DropboxSingleFileDownloadJob(FileListVO fileListVO,File file) {
        // These are the same priority, network and persistence settings as the other jobs. Only
        // the builder calls are in a different order, which has no effect.
        super(new Params(1).persist().requireNetwork());
        this.fileListVO =  fileListVO;
        this.file = file;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // The target file is created or truncated before the download begins, and is closed
        // before the catch runs.
        try (OutputStream outputStream = new FileOutputStream(file)) {
            // getFS_id is passed as the download path and getFileRevPath as the revision. The
            // returned downloader writes the content into outputStream.
            DropboxClientFactory.getClient().files()
                    .download(fileListVO.getFS_id(), fileListVO.getFileRevPath())
                    .download(outputStream);
            // This runs only after the whole download has finished without an exception.
            // Subscribers get the local path of the file and the same FileListVO.
            EventBus.getDefault().post(new DownloadNotificationFinishEvent.Builder()
                    .setDownloadPath(file.getPath())
                    .setFileListVO(fileListVO)
                    .build());
        } catch (Exception e) {
            // No finish event is posted: the partial file is removed and the failure posted as an
            // ExceptionEvent. The run counts as finished.
            e.printStackTrace();
            // Deleting the file here is possible because try-with-resources has already closed the
            // stream.
            file.delete();
            EventBus.getDefault().post(new ExceptionEvent.Builder().setException(e).build());
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        // Returns null for every throwable and never builds a RetryConstraint.
        return null;
    }
}
