/*
 * Lists the files of one cloud folder (storage type "1" or "2") from the local CloudFilesDAO
 * cache, refreshes that cache through background JobManager jobs, and downloads or opens a file
 * when it is tapped. Job results come back as EventBus events on the main thread; each list event
 * saves the entries, reloads the list and hands it to FileListAdapter. A tap on a file stores it
 * in downloadPositionFileListVO and raises isRequestforDownload before checkPermission;
 * permissionGiven then either downloads it or checks whether the local copy is stale, and the open
 * path may pass through an interstitial ad first. contentUri and mimeType are shared between the
 * staleness check and the dialog callbacks, and notificationBuilder must be created by
 * downloadFileToLocal before the download start and finish events arrive.
 */
package com.gartalin.cloudfilemanager.fragment;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;

import com.birbit.android.jobqueue.JobManager;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.Metadata;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.api.client.util.DateTime;
import com.gartalin.cloudfilemanager.CloudManagerApp;
import com.gartalin.cloudfilemanager.R;
import com.gartalin.cloudfilemanager.adapter.FileListAdapter;
import com.gartalin.cloudfilemanager.dao.CloudFilesDAO;
import com.gartalin.cloudfilemanager.dropboxHelper.FileThumbnailRequestHandler;
import com.gartalin.cloudfilemanager.event.DownloadNotificationFinishEvent;
import com.gartalin.cloudfilemanager.event.DownloadNotificationStartEvent;
import com.gartalin.cloudfilemanager.event.DriveListEvent;
import com.gartalin.cloudfilemanager.event.DriveSingleFileDetailsEvent;
import com.gartalin.cloudfilemanager.event.DropboxListFilesEvent;
import com.gartalin.cloudfilemanager.event.FinishDownloadNotifyEvent;
import com.gartalin.cloudfilemanager.job.DriveListFileJob;
import com.gartalin.cloudfilemanager.job.DriveSingleFileDownloadJob;
import com.gartalin.cloudfilemanager.job.DriveSingleFileQueryJob;
import com.gartalin.cloudfilemanager.job.DropboxListFilesJob;
import com.gartalin.cloudfilemanager.job.DropboxSingleFileDownloadJob;
import com.gartalin.cloudfilemanager.util.CommonUtils;
import com.gartalin.cloudfilemanager.util.Constant;
import com.gartalin.cloudfilemanager.vo.FileListVO;
import com.quadavel.listener.OnRVItemClickListener;
import com.quadavel.util.BaseUtils;
import com.quadavel.util.Debug;
import com.quadavel.util.SupportVersion;
import com.quadavel.view.AlertDialogFragment;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance per folder level: a root instance has no arguments, and each opened subfolder gets
 * a new instance whose arguments carry that folder.
 */
public class HomeFragment extends CloudLoginBaseFragment implements OnRVItemClickListener, AlertDialogFragment.OnAlertDialogClickListener {

    public static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Queue for every listing, query and download job started here.
     */
    JobManager jobManager = CloudManagerApp.getAppInstance().getJobManager();
    ProgressBar pbLoadFiles;
    Uri contentUri;
    String mimeType;
    /**
     * The file picked by the last tap, read later by permissionGiven, the stale-copy dialog
     * callbacks and downloadFileToLocal.
     */
    FileListVO downloadPositionFileListVO;
    /**
     * The three folder ids stay null unless activityCreated finds a folder in the arguments, and
     * they are always passed together to CloudFilesDAO.getFileList.
     */
    String dropboxPathId = null;
    String drivePathId = null;
    String oneDrivePathId = null;
    /**
     * Folder handed to DriveListFileJob; onDriveFileList overwrites it with
     * DriveListFileJob.RootId.
     */
    private String driveLowerFolderId;
    /**
     * Folder handed to DropboxListFilesJob; "" unless this instance shows a Dropbox subfolder.
     */
    String dropboxFolderPathLower = "";
    FileListVO innerChildList;
    /**
     * File and server time kept for the ad's onAdClosed callback, which has no other way to learn
     * what to open.
     */
    private FileListVO fileListVOforAds;
    private DateTime dateTimeforAds;
    /**
     * Set by a tap on a file and cleared once permissionGiven acts on it, so a later grant does
     * not repeat the download.
     */
    boolean isRequestforDownload = false;
    private RecyclerView fileRecyclerView;
    private NotificationManager notificationManager;
    /**
     * Replaced by each call to downloadFileToLocal; both download events update whichever builder
     * is current.
     */
    private NotificationCompat.Builder notificationBuilder;
    private List<FileListVO> listFiles;
    FileListAdapter fileListAdapter;
    /**
     * 5 * 60 * 1000 = 300000 ms, the least time between two interstitial ads.
     */
    private static final long AD_INTERVAL = 5 * 60 * 1000;
    /**
     * Time the last ad was closed; 0 until then.
     */
    private long adTimeStamp;
    private InterstitialAd fullscreenInterstitialAd;



    /**
     * Shows an indeterminate progress bar. The notification id is getSRid parsed by
     * Integer.valueOf, so the finish event, using the same id, replaces this notification instead
     * of adding one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartDownload(DownloadNotificationStartEvent startEvent) {

        notificationBuilder.setProgress(0, 0, true);
        notificationManager.notify(Integer.valueOf(startEvent.fileListVO.getSRid()), notificationBuilder.build());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishDownload(DownloadNotificationFinishEvent finishEvent) {

        // Marks the file as downloaded and reloads the list so the row shows its new state.
        CloudFilesDAO.updateDownloadStatus(finishEvent.fileListVO.getFS_id());
        listFiles = CloudFilesDAO.getFileList(drivePathId, dropboxPathId, oneDrivePathId);
        fileListAdapter.setFileList(listFiles);
        fileListAdapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(finishEvent.downloadPath);
        // When SupportVersion.isNougat() is true, the file is shared through the FileProvider with a
        // read grant. Otherwise a plain file URI is used.
        if (SupportVersion.isNougat()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            contentUri = FileProvider.getUriForFile(getContext(), "com.gartalin.cloudfilemanager.fileProvider", file);
        } else {
            contentUri = Uri.fromFile(file);
        }

        String mimeType = finishEvent.fileListVO.getFileMimeType();

        if (mimeType.equals("")) {
            mimeType = "*/*";
        }
        // The media scanner takes the file's own URI, not the shared content URI.
        Intent broadCastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        broadCastIntent.setData(Uri.fromFile(file));
        getActivity().sendBroadcast(broadCastIntent);

        intent.setDataAndType(contentUri, mimeType);

        // Tapping the notification fires this VIEW intent on the downloaded file.
        PendingIntent pIntent = PendingIntent.getActivity(getActivity(), 0, intent, 0);
        notificationBuilder.setContentText(finishEvent.fileListVO.getFileName() + "\ntap to open");
        notificationBuilder.setContentTitle("Download completed");
        notificationBuilder.setSmallIcon(R.drawable.ic_cloud_done);
        notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        notificationBuilder.setLights(Color.GREEN, 3000, 3000);
        notificationBuilder.setContentIntent(pIntent);
        notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

        // Passing max 0 with indeterminate false removes the progress bar from the notification.
        notificationBuilder.setProgress(0, 0, false);
        notificationManager.notify(Integer.valueOf(finishEvent.fileListVO.getSRid()), notificationBuilder.build());

        // Announces the finished download to any other subscribers.
        EventBus.getDefault().post(new FinishDownloadNotifyEvent());


    }

    /**
     * Reached after DriveSingleFileQueryJob fetched a Drive file's current details.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSingleFileDetails(DriveSingleFileDetailsEvent event){
        FileListVO fileListVO = event.fileListVO;
        DateTime serverDateTime = event.singleDriveFile.getModifiedByMeDate();
        fileListVOforAds = fileListVO;
        dateTimeforAds = serverDateTime;
        // adTimeStamp starts at 0, so the first event takes the ad path. Example: with an ad
        // closed at T, the next one is shown only once now - 300000 > T. When no ad is loaded yet,
        // this call starts loading it and opens the file at once.
        long adInterval = System.currentTimeMillis()-AD_INTERVAL;
        if(adTimeStamp<adInterval){
            startFullScreenAd();
        }else {
            startAfterCheckActiononFile(fileListVO, serverDateTime);
        }

    }

    /**
     * Opens the local copy of a file unless the server copy is newer, in which case it asks
     * whether to download again. The local path is CloudFileManager/DropboxFiles/<name> for
     * storage type "2" and CloudFileManager/DriveFiles/<name> otherwise. It also sets contentUri
     * and mimeType, which onNegativeClick reuses to open the old copy.
     */
    public void startAfterCheckActiononFile(FileListVO fileListVO,DateTime serverDateTime){

        File folder = new File(Environment.getExternalStorageDirectory() + "/CloudFileManager");

        try {
            if (!folder.exists()) {
                folder.mkdir();
            }
            File dropboxdir = new File(folder + "/DropboxFiles");
            File drivedir = new File(folder + "/DriveFiles");
            // mkdir on a folder that already exists just returns false, so these calls are
            // harmless when repeated.
            drivedir.mkdir();
            dropboxdir.mkdir();

            File driveFile = new File(drivedir, fileListVO.getFileName());
            File dropboxFile = new File(dropboxdir, fileListVO.getFileName());

            String filePath;
            if (fileListVO.getFileStorageType().equals("2")) {
                filePath = dropboxFile.getPath();
            } else {
                filePath = driveFile.getPath();
            }

            File file = new File(filePath);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            if (SupportVersion.isNougat()) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                contentUri = FileProvider.getUriForFile(getContext(), "com.gartalin.cloudfilemanager.fileProvider", file);
            } else {
                contentUri = Uri.fromFile(file);
            }

            // Without a server time (Dropbox items) there is nothing to compare, so the local copy
            // counts as up to date.
            DateTime localDatetime = serverDateTime == null ? new DateTime(0) : new DateTime(fileListVO.getFileClientModifiedDate());
            // Server and local times both become millisecond Dates so they can be compared
            // directly.
            Date serverDate = new Date(serverDateTime == null ? 0 : serverDateTime.getValue());

            Date localDate = new Date(localDatetime.getValue());

            mimeType = fileListVO.getFileMimeType();

            if (mimeType.equals("")) {
                mimeType = "*/*";
            }
            // Example: server 1000 ms and local 2000 ms opens the file; server 3000 ms and local
            // 2000 ms shows the dialog. Equal times open the file.
            if (serverDate.compareTo(localDate) <= 0) {

                intent.setDataAndType(contentUri, mimeType);
                // If no app can handle the intent, the exception is caught below and a toast is
                // shown.
                startActivity(intent);
            } else {
                // Kept so onPositiveClick knows what to download again.
                downloadPositionFileListVO = fileListVO;
                new AlertDialogFragment.Builder()
                        .setDialogId(Constant.DialogCode.DC_LAST_MODIFIED_DATE_ALERT)
                        .setTitle(getString(R.string.msg_file_change_title))
                        .setMessage(getString(R.string.msg_file_change))
                        .setPositiveButtonText(getString(R.string.str_download))
                        .setNegativeButtonText(getString(R.string.str_cancel))
                        .setCancelable(false)
                        .setCallback(this)
                        .build()
                        .show(getActivity().getSupportFragmentManager(), null);

            }
        }catch (Exception e){
            // Nothing is opened, and the user is told so.
            e.printStackTrace();
            BaseUtils.showToast(getActivity(), "Cannot open " + fileListVO.getFileName());
        }



    }


    @Override
    public boolean isDrawerIcon() {
        return false;
    }

    @Override
    public void bindView(View view) {
        // Only looks views up; setup that needs the activity happens in activityCreated.
        fileRecyclerView = view.findViewById(R.id.rvFileList);
        pbLoadFiles = view.findViewById(R.id.pbLoadFiles);
        setHasOptionsMenu(true);
    }

    @Override
    public void activityCreated(Bundle savedInstanceState) {



        // Without Drive credentials no Drive listing starts, so the spinner is hidden at once.
        if (!hasCredential()) {
            pbLoadFiles.setVisibility(View.GONE);
        }
        // The ad is created once per fragment; it is loaded lazily by loadAd the first time an
        // open goes through startFullScreenAd.
        fullscreenInterstitialAd = new InterstitialAd(getActivity());
        fullscreenInterstitialAd.setAdUnitId(getString(R.string.full_screen_ad_unit_id));
        fullscreenInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Records the close time so the next ad waits AD_INTERVAL, then opens the file
                // stored for the ad.
                adTimeStamp = System.currentTimeMillis();
                startAfterCheckActiononFile(fileListVOforAds,dateTimeforAds);
            }
        });



        Bundle filelistBundle = getArguments();
        // Arguments are only set by openChildPath; the folder's storage type decides which path id
        // is filled, so the DAO lists only that folder.
        if (filelistBundle != null) {
            innerChildList = (FileListVO) filelistBundle.getSerializable("childFileList");
            // assert is normally disabled on Android, so a missing "childFileList" reaches the
            // switch as null.
            assert innerChildList != null;
            switch (innerChildList.getFileStorageType()) {
                case "1":
                    drivePathId = innerChildList.getFS_id();
                    driveLowerFolderId = innerChildList.getFS_id();
                    break;
                case "2":
                    dropboxPathId = innerChildList.getFS_id();
                    dropboxFolderPathLower = dropboxPathId;
                    break;
                case "3":
                    oneDrivePathId = innerChildList.getFS_id();
                    break;
            }
        }
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The listing jobs and any pending download are started from permissionGiven, not here.
        checkPermission();
        // Registration comes before any job is queued so their result events are not missed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Cached rows are shown first; the list events replace them when the jobs finish.
        listFiles = CloudFilesDAO.getFileList(drivePathId, dropboxPathId, oneDrivePathId);
        fileListAdapter = new FileListAdapter(getActivity(), this);
        fileListAdapter.setFileList(listFiles);
        // With an empty cache the spinner stays until a list event hides it.
        if (listFiles.size() > 0) {
            pbLoadFiles.setVisibility(View.GONE);
        }
        fileRecyclerView.setAdapter(fileListAdapter);


    }
    /**
     * Shows the interstitial if one is ready, in which case the file opens from onAdClosed.
     * Otherwise it starts loading an ad and opens the file right away.
     */
    public void startFullScreenAd(){
        if(fullscreenInterstitialAd!=null&&fullscreenInterstitialAd.isLoaded()){
            fullscreenInterstitialAd.show();
        }else {
            loadAd();
            startAfterCheckActiononFile(fileListVOforAds, dateTimeforAds);
        }
    }
    /**
     * Requests a new ad only if none is loading or loaded, so repeated taps do not stack requests.
     */
    public void loadAd(){
        if (!fullscreenInterstitialAd.isLoading() && !fullscreenInterstitialAd.isLoaded()) {
            AdRequest adRequest=new AdRequest.Builder().build();
            fullscreenInterstitialAd.loadAd(adRequest);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onDriveFileList(DriveListEvent event) {
        List<com.google.api.services.drive.model.File> output = event.filesList;
        // The job's static RootId is the folder it just listed, so later refreshes and the saved
        // parent link both use it.
        driveLowerFolderId = DriveListFileJob.RootId;
        String parentId = DriveListFileJob.RootId;
        String loginFlag = "1";

        for (int i = 0; i < output.size(); i++) {
            com.google.api.services.drive.model.File file = output.get(i);
            String isShared;
            // The shared state is stored as the string "true" or "false".
            if (file.getShared()) {
                isShared = "true";
            } else {
                isShared = "false";
            }
            String filename;
            // Folders, and documents that have no original filename, are named by title and files
            // by original filename. isFileExist looks up local copies by that name.
            if (file.getMimeType().equals("application/vnd.google-apps.folder") || file.getOriginalFilename() == null) {
                filename = file.getTitle();
            } else {
                filename = file.getOriginalFilename();
            }
            String downloadStatus;
            // A local copy in DriveFiles with the same name marks the row as downloaded ("1").
            if (isFileExist(filename, "1")) {
                downloadStatus = "1";
            } else {
                downloadStatus = "0";
            }
            // String.valueOf on a missing size gives the text "null", which is what folders store.
            String size = String.valueOf(file.getFileSize());
            // Rows are keyed by Drive file id; the empty argument is the revision slot, which the
            // Dropbox save fills with getRev.
            CloudFilesDAO.saveDriveFiles(file.getId(), file.getMimeType(), filename, file.getFileExtension(), size, file.getThumbnailLink(), isShared, "", file.getModifiedDate().toString(), loginFlag, downloadStatus);
            // Links the file to its parent folder under type "1" so getFileList can find it by
            // folder.
            CloudFilesDAO.saveRelationship(parentId, file.getId(), "1");

        }

        listFiles = CloudFilesDAO.getFileList(drivePathId, dropboxPathId, oneDrivePathId);
        fileListAdapter.setFileList(listFiles);
        pbLoadFiles.setVisibility(View.GONE);
        fileListAdapter.notifyDataSetChanged();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDropboxFileList(DropboxListFilesEvent event) {

        List<Metadata> filelist = event.fileList.getEntries();
        String loginFlag = "1";
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        for (int i = 0; i < filelist.size(); i++) {

            Metadata file = filelist.get(i);
            // Extension is the text after the last dot: "report.pdf" gives "pdf"; a name with no
            // dot gives the whole name, since lastIndexOf returns -1 and substring starts at 0.
            String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
            String type = mime.getMimeTypeFromExtension(ext);
            String fileMimetype;
            // An extension with no known type gives "", which opens as "*/*".
            if (file instanceof FileMetadata) {
                fileMimetype = type == null ? "" : type;
            } else {
                fileMimetype = "folder";
            }

            // The job's static path is the folder just listed; "" means the root, which is stored
            // under Constant.DROPBOX_ROOTID.
            String parentId = DropboxListFilesJob.mPath;
            if (parentId.equals("")) {
                parentId = Constant.DROPBOX_ROOTID;
            }

            String size = null;
            String thumbLink = null;
            String date = null;
            String pathRev = null;

            // For a folder the first cast throws ClassCastException, so size, thumbnail, date and
            // revision all stay null and only the error is logged.
            try {
                size = String.valueOf(((FileMetadata) file).getSize());
                thumbLink = FileThumbnailRequestHandler.buildPicassoUri((FileMetadata) file).toString();
                date = ((FileMetadata) file).getClientModified().toString();
                pathRev = ((FileMetadata) file).getRev();

            } catch (Exception e) {
                Debug.e(TAG, e.toString());
            }

            String downloadStatus;
            // A local copy in DropboxFiles with the same name marks the row as downloaded.
            if (isFileExist(file.getName(), "2")) {
                downloadStatus = "1";
            } else {
                downloadStatus = "0";
            }


            // Dropbox rows are keyed by lower-case path, which also serves as the folder id in
            // openChildPath.
            CloudFilesDAO.saveDropboxFiles(file.getPathLower(), fileMimetype, file.getName(), ext, size, thumbLink, "", pathRev, date, loginFlag, downloadStatus);
            CloudFilesDAO.saveRelationship(parentId, file.getPathLower(), "2");
        }

        listFiles = CloudFilesDAO.getFileList(drivePathId, dropboxPathId, oneDrivePathId);

        fileListAdapter.setFileList(listFiles);
        pbLoadFiles.setVisibility(View.GONE);
        fileListAdapter.notifyDataSetChanged();


    }

    @Override
    public void onResume() {
        super.onResume();

        // The fragment stays registered across pauses; BaseFragment unregisters it with its view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void loadData() {
      // Left intentionally empty
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered only when the fragment itself is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getTagText() {
        return TAG;
    }

    @Override
    public boolean onBackPressed() {
        // false leaves back handling to the default behaviour.
        return false;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.fragment_home);
    }

    @Override
    public boolean isBackIcon() {
        return false;
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    /**
     * Runs the pending tap first, then refreshes the current folder from each service whose login
     * is present. Every grant queues fresh listing jobs.
     */
    @Override
    public void permissionGiven() {
        if (isRequestforDownload) {

            // An item already downloaded first queries its current details instead of downloading;
            // a Dropbox item has no Drive details and opens its local copy. The list then switches
            // to the downloaded files only, once: the flag is cleared for later grants.
            if (downloadPositionFileListVO.getIsDownloaded().equals("1")) {
                // Cleared here because this branch does not go through downloadFileToLocal, which
                // clears it otherwise.
                isRequestforDownload = false;
                if (downloadPositionFileListVO.getFileStorageType().equals("2")) {
                    startAfterCheckActiononFile(downloadPositionFileListVO, null);
                } else {
                    // The answer arrives as DriveSingleFileDetailsEvent in onSingleFileDetails.
                    jobManager.addJobInBackground(new DriveSingleFileQueryJob(downloadPositionFileListVO.getFS_id(), downloadPositionFileListVO));
                }
                CloudFilesDAO.updateLatestTime(downloadPositionFileListVO);
                listFiles = CloudFilesDAO.getDownloadedFileList();
                fileListAdapter.setFileList(listFiles);
                fileListAdapter.notifyDataSetChanged();

            } else {

                // Not yet downloaded: fetch it without asking.
                downloadFileToLocal(downloadPositionFileListVO);
            }
        }
        // hasToken gates Dropbox, hasCredential gates Drive; either, both or neither may run.
        if (hasToken()) {
            jobManager.addJobInBackground(new DropboxListFilesJob(dropboxFolderPathLower));
        }

        if (hasCredential()) {
            // initDrive runs before the job is queued so the Drive service is ready.
            initDrive();
            getResultsFromApi();
            jobManager.addJobInBackground(new DriveListFileJob(driveLowerFolderId));
        }

    }

    @Override
    public void permissionDeny() {
        BaseUtils.showToast(getActivity(), "Storage Permission Deny");
    }

    @Override
    public int getPermissionDialogId() {
        return Constant.DialogCode.DG_PERMISSION_STORAGE;
    }

    @Override
    public String[] permissions() {
        // Write access to external storage is needed for the CloudFileManager folders.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public String permissionRationalTitle() {
        return getString(R.string.pr_storage_title);
    }

    @Override
    public String permissionRationalDesc() {
        return getString(R.string.pr_storage_desc);
    }

    /**
     * Pushes a new HomeFragment with the folder as "childFileList"; its activityCreated reads the
     * storage type and id back out.
     */
    public void openChildPath(FileListVO fileListVO) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        BaseFragment fragment = new HomeFragment();
        Bundle childFileBundle = new Bundle();
        childFileBundle.putSerializable("childFileList", fileListVO);
        fragment.setArguments(childFileBundle);
        CommonUtils.startFragment(ft, fragment, true, true, R.id.fragment_container);
    }


    @Override
    public void onItemClick(View v, int position) {
        // position indexes listFiles, which must match the list last given to the adapter.
        FileListVO fileListVO = listFiles.get(position);
        if (fileListVO.getFileStorageType().equals("1")) {
            // Drive folders are recognised by Drive's folder MIME type, Dropbox folders by the
            // "folder" type stored in onDropboxFileList.
            if (fileListVO.getFileMimeType().equals("application/vnd.google-apps.folder")) {
                openChildPath(fileListVO);

            } else {
                downloadPositionFileListVO = fileListVO;
                isRequestforDownload = true;
                // The file is handled in permissionGiven.
                checkPermission();

            }

        } else if (fileListVO.getFileStorageType().equals("2")) {
            if (fileListVO.getFileMimeType().equals("folder")) {

                openChildPath(fileListVO);
            } else {

                downloadPositionFileListVO = fileListVO;
                isRequestforDownload = true;
                checkPermission();

            }
        }
    }

    /**
     * True when a local copy exists: type "1" looks in DriveFiles, any other type in DropboxFiles.
     * Creates the folders as a side effect.
     */
    public boolean isFileExist(String Filename, String StorageType) {
        File folder = new File(Environment.getExternalStorageDirectory() + "/CloudFileManager");

        if (!folder.exists()) {
            folder.mkdir();
        }

        File dropboxdir = new File(folder + "/DropboxFiles");
        File drivedir = new File(folder + "/DriveFiles");
        drivedir.mkdir();
        dropboxdir.mkdir();

        File driveFile = new File(drivedir, Filename);
        File dropboxFile = new File(dropboxdir, Filename);
        return StorageType.equals("1") ? driveFile.exists() : dropboxFile.exists();
    }

    /**
     * Queues the download job for the file's storage type and posts the start event; with no
     * network only a toast is shown and nothing is queued. Types other than "1" and "2" queue
     * nothing.
     */
    public void downloadFileToLocal(FileListVO fileListVO) {

        // Cleared before anything else so a later permission grant does not start the download
        // again.
        isRequestforDownload = false;

        File folder = new File(Environment.getExternalStorageDirectory() + "/CloudFileManager");

        if (!folder.exists()) {
            folder.mkdir();
        }

        File dropboxdir = new File(folder + "/DropboxFiles");
        File drivedir = new File(folder + "/DriveFiles");
        drivedir.mkdir();
        dropboxdir.mkdir();

        File driveFile = new File(drivedir, fileListVO.getFileName());
        File dropboxFile = new File(dropboxdir, fileListVO.getFileName());


        if (BaseUtils.isNetworkAvailable(getActivity())) {
            BaseUtils.showToast(getActivity(), "Starting Download..." + fileListVO.getFileName());

            // The notification objects are built before the start event is posted, since
            // onStartDownload uses them at once.
            notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(getActivity());

            notificationBuilder.setContentTitle(fileListVO.getFileName())
                    .setContentText("Download in progress")
                    .setTicker("Downloading " + fileListVO.getFileName()).setSmallIcon(android.R.drawable.stat_sys_download)
                    .setLargeIcon(BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher))
                    .setAutoCancel(true);

            if (fileListVO.getFileStorageType().equals("1")) {
                // The job writes to driveFile; the same path goes into the start event.
                jobManager.addJobInBackground(new DriveSingleFileDownloadJob(fileListVO.getFS_id(), driveFile, fileListVO));

                EventBus.getDefault().post(new DownloadNotificationStartEvent.Builder()
                        .setFileListVO(fileListVO)
                        .setDownloadPath(driveFile.getPath())
                        .build());

            } else if (fileListVO.getFileStorageType().equals("2")) {
                jobManager.addJobInBackground(new DropboxSingleFileDownloadJob(fileListVO, dropboxFile));
                EventBus.getDefault().post(new DownloadNotificationStartEvent.Builder()
                        .setFileListVO(fileListVO)
                        .setDownloadPath(dropboxFile.getPath())
                        .build());
            }

        } else {
            BaseUtils.showToast(getActivity(), "No Internet Connection");

        }
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        // The user chose to replace the stale local copy with the newer server version.
        downloadFileToLocal(downloadPositionFileListVO);

    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Opens the existing local copy with contentUri and mimeType from
        // startAfterCheckActiononFile.
        intent.setDataAndType(contentUri, mimeType);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            BaseUtils.showToast(getActivity(), "Cannot open " + downloadPositionFileListVO.getFileName());
        }

    }

    @Override
    public void onNeutralClick(DialogInterface dialog, int id) {
        // Only closes the dialog; nothing is opened or downloaded.
        dialog.dismiss();
    }


}
