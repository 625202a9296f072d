/*
 * Builds the settings screen, whose four text views each start a different action. bindView looks
 * up the views, and activityCreated makes this fragment their click listener. onClick then
 * branches on the view id: open the store page with a web fallback, launch ContainerActivity with
 * a fragment-type extra, or share an app link as text. OnRegistered is an EventBus subscriber for
 * String events and only logs.
 */
package com.gartalin.cloudfilemanager.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.gartalin.cloudfilemanager.R;
import com.gartalin.cloudfilemanager.activity.ContainerActivity;
import com.gartalin.cloudfilemanager.util.Constant;
import com.quadavel.util.Debug;
import com.quadavel.view.FontTextView;

import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment to handle the user's setting
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * bindView never assigns ftvMemoryStatus and no listener is attached to it.
     */
    FontTextView ftvRateUs, ftvTellFriends, ftvFeedback, ftvMemoryStatus, ftvMoreApps;

    /**
     * EventBus picks this method by its String parameter, so it is called for any String posted
     * while this fragment is registered. It only writes a log line.
     */
    @Subscribe
    public void OnRegistered(String value) {
        Debug.i(TAG, "Settings Fragment Subscribe");
    }

    @Override
    public boolean isDrawerIcon() {
        return false;
    }

    @Override
    public void bindView(View view) {
        ftvMoreApps = view.findViewById(R.id.ftv_moreApps);
        ftvRateUs = view.findViewById(R.id.ftv_rateUs);
        ftvTellFriends = view.findViewById(R.id.ftv_tellUs);
        ftvFeedback = view.findViewById(R.id.ftv_feedback);
    }

    @Override
    public void activityCreated(Bundle savedInstanceState) {
        // All four views share one listener, and onClick tells them apart by id. These calls need
        // bindView to have run first, or the fields are still null.
        ftvMoreApps.setOnClickListener(this);
        ftvRateUs.setOnClickListener(this);
        ftvTellFriends.setOnClickListener(this);
        ftvFeedback.setOnClickListener(this);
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
        return R.layout.fragment_settings;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.fragment_settings);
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
    public void onClick(View view) {
        // The case labels are the same resource ids that bindView looked up. Clicks from any other
        // view reach the empty default branch.
        switch (view.getId()) {
            case R.id.ftv_rateUs:
                try {
                    // The market URI only works if a store app is installed. If none is,
                    // ActivityNotFoundException falls through to the web address for the same
                    // package.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.gartalin.cloudfilemanager")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.gartalin.cloudfilemanager")));
                }
                break;
            case R.id.ftv_feedback:
                Bundle bundle = new Bundle();
                // The "fragment" extra is the only data given to ContainerActivity. FRAGMENT_FEEDBACK here
                // and FRAGMENT_MOREAPPS for more apps tell the two launches apart.
                bundle.putInt("fragment", Constant.FragmentType.FRAGMENT_FEEDBACK);
                // Only the "fragment" int is attached, so ContainerActivity picks the screen to
                // show from that value alone.
                Intent intent = new Intent(getActivity().getApplicationContext(), ContainerActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ftv_tellUs:
                // The share text is built from the public web store link rather than the market
                // URI.
                tellFriends("https://play.google.com/store/apps/details?id=com.gartalin.cloudfilemanager");
                break;
            case R.id.ftv_moreApps:
                Bundle bundleMoreApp = new Bundle();
                // Same launch as the feedback branch, but FRAGMENT_MOREAPPS is the only thing that
                // changes.
                bundleMoreApp.putInt("fragment", Constant.FragmentType.FRAGMENT_MOREAPPS);
                Intent intentMoreApp = new Intent(getActivity().getApplicationContext(), ContainerActivity.class);
                intentMoreApp.putExtras(bundleMoreApp);
                startActivity(intentMoreApp);
                break;
            default:
                break;
        }
    }

    /**
     * Sends a plain-text ACTION_SEND with a fixed subject. The body is the app_msg string with
     * appLink appended directly and no separator added, so if app_msg is "Try: " the text becomes
     * "Try: " followed by the link.
     */
    public void tellFriends(String appLink) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareSubject = "Cloud File Manager";
        String shareBody = getString(R.string.app_msg) + appLink;
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(sharingIntent);
    }


}
