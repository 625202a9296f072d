/*
 * Abstract base for the app's screens: it inflates the layout a subclass names and passes the view
 * to bindView. In onActivityCreated it configures the hosting BaseActivity's toolbar and selected
 * fragment before calling the subclass's activityCreated. After that it registers itself on the
 * default EventBus and prepares a notification manager and builder. Every subclass therefore
 * receives DownloadNotificationFinishEvent on the main thread and turns it into a notification
 * that opens the downloaded file. Registration is dropped again in onDestroyView.
 */
package com.gartalin.cloudfilemanager.fragment;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartalin.cloudfilemanager.R;
import com.gartalin.cloudfilemanager.activity.BaseActivity;
import com.gartalin.cloudfilemanager.event.DownloadNotificationFinishEvent;
import com.quadavel.util.SupportVersion;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {

    protected BaseActivity baseActivity;
    protected Bundle fragmentBundle;
    /**
     * Both are created in onActivityCreated, which must have run before onDownloadCompleted; one
     * builder serves every finished download, and each call resets the fields it uses.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Written by onDownloadCompleted and by DownloadsFragment.onItemClick just before each builds
     * its view intent.
     */
    Uri contentUri;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when the fragment was created without arguments; getFragmentBundle returns
        // whatever was stored here.
        fragmentBundle = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getFragmentLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before activityCreated, so a subclass already sees baseActivity set and the toolbar
        // configured.
        initActivityHandling();
        activityCreated(savedInstanceState);
        // The guard prevents EventBus from rejecting a second registration, since
        // DownloadsFragment registers itself inside activityCreated, which runs just before.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(getActivity());


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadCompleted(DownloadNotificationFinishEvent downloadNotificationFinishEvent) {


        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The path is only wrapped, not checked for existence, and must be non-null.
        File file = new File(downloadNotificationFinishEvent.downloadPath);

        // When isNougat() is true, share through the FileProvider with a read grant; otherwise hand
        // out a raw file URI.
        if (SupportVersion.isNougat()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            contentUri = FileProvider.getUriForFile(getContext(), "com.gartalin.cloudfilemanager.fileProvider", file);
        } else {
            contentUri = Uri.fromFile(file);
        }

        // An empty MIME type becomes the wildcard, so any activity that accepts ACTION_VIEW for
        // any type can match.
        String mimeType = downloadNotificationFinishEvent.fileListVO.getFileMimeType();
        if (mimeType.equals("")) {
            mimeType = "*/*";
        }

        intent.setDataAndType(contentUri, mimeType);

        PendingIntent pIntent = PendingIntent.getActivity(getActivity(), 0, intent, 0);

        notificationBuilder.setContentText(downloadNotificationFinishEvent.fileListVO.getFileName() + "\ntap to open");
        notificationBuilder.setContentTitle("Download completed");
        notificationBuilder.setSmallIcon(R.drawable.ic_cloud_done);
        notificationBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        notificationBuilder.setLights(Color.GREEN, 3000, 3000);
        notificationBuilder.setContentIntent(pIntent);
        notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        // Zero max and progress with indeterminate false removes any progress bar the shared
        // builder showed earlier.
        notificationBuilder.setProgress(0, 0, false);

        // The record's SRid string is parsed as the notification id, so each file posts or
        // replaces only its own notification; for example, SRid "17" updates notification 17.
        notificationManager.notify(Integer.valueOf(downloadNotificationFinishEvent.fileListVO.getSRid()), notificationBuilder.build());

    }

    /**
     * Registration follows the view: onActivityCreated registers again when the view comes back
     * from the back stack.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindView runs here, before onActivityCreated, so subclasses can already use their views
        // inside activityCreated.
        bindView(view);
    }

    private void initActivityHandling() {
        baseActivity = (BaseActivity) getActivity();
        // The icons come from the subclass flags; for example, FeedbackFragment answers true for
        // the back icon and false for the drawer icon.
        baseActivity.setBackIcon(isBackIcon(), isDrawerIcon());
        baseActivity.setSelectedFragment(getFragment());
        // A null title leaves the activity's current title in place.
        if (getToolbarTitle() != null) {
            baseActivity.setTitle(getToolbarTitle());
        }
    }


    public abstract void activityCreated(Bundle savedInstanceState);

    public abstract boolean onBackPressed();

    public abstract int getFragmentLayoutId();

    public abstract String getToolbarTitle();

    public abstract String getTagText();

    public abstract boolean isBackIcon();

    public abstract boolean isDrawerIcon();

    public abstract BaseFragment getFragment();

    public abstract void bindView(View view);

    public Bundle getFragmentBundle(){
        return fragmentBundle;
    }

    /**
     * baseActivity is only set in onActivityCreated, so this must not be called earlier.
     */
    public void setToolbarTitle(String toolbarTitle){
        baseActivity.setTitle(toolbarTitle);
    }

}
