/*
 * Screen listing the files recorded as downloaded, read from CloudFilesDAO into a RecyclerView.
 * Each FinishDownloadNotifyEvent received on the main thread reloads the whole list. A tap on a
 * row opens the stored local file in an app that handles ACTION_VIEW for its MIME type, and a
 * toast is shown when none does.
 */
package com.gartalin.cloudfilemanager.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartalin.cloudfilemanager.R;
import com.gartalin.cloudfilemanager.adapter.FileListAdapter;
import com.gartalin.cloudfilemanager.dao.CloudFilesDAO;
import com.gartalin.cloudfilemanager.event.FinishDownloadNotifyEvent;
import com.gartalin.cloudfilemanager.vo.FileListVO;
import com.quadavel.listener.OnRVItemClickListener;
import com.quadavel.util.BaseUtils;
import com.quadavel.util.Debug;
import com.quadavel.util.SupportVersion;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadsFragment extends BaseFragment implements OnRVItemClickListener {

    private static final String TAG = DownloadsFragment.class.getSimpleName();
    private RecyclerView downloadedFileRecyclerView;
    FileListAdapter fileListAdapter;
    FileListVO fileListVO;
    /**
     * Always the list last passed to the adapter, so a click position indexes the same record the
     * row shows.
     */
    private List<FileListVO> listFiles;

    @Subscribe
    public void OnRegistered(String s) {
        Debug.i(TAG, "Downloads Fragment Subscribe");
    }

    @Override
    public boolean isDrawerIcon() {
        return false;
    }

    @Override
    public void bindView(View view) {

        downloadedFileRecyclerView = view.findViewById(R.id.rvDownloadedFileList);
    }

    @Override
    public void activityCreated(Bundle savedInstanceState) {

        // Registering here comes before BaseFragment's own guarded registration, which then skips;
        // onDestroyView in BaseFragment unregisters either way.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        fileListAdapter = new FileListAdapter(getActivity(), this);
        // Loaded each time the activity is created, including when the view comes back from the
        // back stack.
        listFiles = CloudFilesDAO.getDownloadedFileList();
        downloadedFileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileListAdapter.setFileList(listFiles);
        downloadedFileRecyclerView.setAdapter(fileListAdapter);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFinish(FinishDownloadNotifyEvent finishDownloadNotifyEvent) {
        // Rebuilds from the database instead of adding the single finished file; fileListAdapter
        // exists by now because registration happens only after it is created.
        listFiles = CloudFilesDAO.getDownloadedFileList();
        fileListAdapter.setFileList(listFiles);
        fileListAdapter.notifyDataSetChanged();
    }


    @Override
    public String getTagText() {
        return TAG;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_downloads;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.fragment_downloads);
    }

    @Override
    public boolean isBackIcon() {
        return false;
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    @Override
    public void onItemClick(View v, int position) {
        // The position comes from the adapter and is valid only while listFiles matches the
        // adapter's data.
        FileListVO fileListVO = listFiles.get(position);

        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        // Same URI rule as BaseFragment: FileProvider with read grant when isNougat() is true, raw
        // file URI otherwise.
        File file = new File(fileListVO.getLocalFileStoragePath());

        if (SupportVersion.isNougat()) {
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Writes the contentUri field inherited from BaseFragment, which onDownloadCompleted
            // also writes.
            contentUri = FileProvider.getUriForFile(getContext(), "com.gartalin.cloudfilemanager.fileProvider", file);
        } else {
            contentUri = Uri.fromFile(file);
        }

        // An empty MIME type falls back to the wildcard, as in onDownloadCompleted.
        String mimeType = fileListVO.getFileMimeType();
        if (mimeType.equals("")) {
            mimeType = "*/*";
        }

        i.setDataAndType(contentUri, mimeType);
        // startActivity throws ActivityNotFoundException when no installed app accepts this URI
        // and type; the toast names the file instead.
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            BaseUtils.showToast(getActivity(), "Cannot open " + fileListVO.getFileName());
        }

    }
}
