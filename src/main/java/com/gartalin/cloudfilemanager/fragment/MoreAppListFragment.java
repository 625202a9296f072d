/*
 * Shows a vertical list of apps and opens the store page of the one tapped. bindView finds the
 * RecyclerView, and activityCreated fills listMoreApp from AppListVO.getList and hands it to
 * MoreAppListAdapter together with this fragment as the click listener. onItemClick then reads the
 * same list by the position the adapter reports. The other overrides return fixed values for the
 * layout, tag, toolbar title and icons.
 */
package com.gartalin.cloudfilemanager.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartalin.cloudfilemanager.R;
import com.gartalin.cloudfilemanager.adapter.MoreAppListAdapter;
import com.gartalin.cloudfilemanager.vo.AppListVO;
import com.quadavel.listener.OnRVItemClickListener;

import java.util.ArrayList;

public class MoreAppListFragment extends BaseFragment implements View.OnClickListener, OnRVItemClickListener {
    public final static String TAG = MoreAppListFragment.class.getSimpleName();
    private RecyclerView rvFMAMoreApps;
    /**
     * The adapter's positions index into this list, so onItemClick must read the same instance. It
     * stays null until activityCreated runs.
     */
    private ArrayList<AppListVO> listMoreApp;

    @Override
    public void onClick(View v) {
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
        return R.layout.fragment_more_app_list;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.toolbar_title_home);
    }

    @Override
    public boolean isBackIcon() {
        return true;
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    @Override
    public boolean isDrawerIcon() {
        return false;
    }

    @Override
    public void bindView(View mView) {
        rvFMAMoreApps = mView.findViewById(R.id.rvFMAMoreApps);
    }

    @Override
    public void activityCreated(Bundle savedInstanceState) {
        // This needs rvFMAMoreApps, which bindView sets, so bindView has to run before this
        // method.
        rvFMAMoreApps.setLayoutManager(new LinearLayoutManager(getActivity()));
        listMoreApp = AppListVO.getList(getActivity());

        // Passing this fragment as the listener sends each row tap back to onItemClick with the
        // row's position.
        MoreAppListAdapter moreAppAdapter = new MoreAppListAdapter(this, getActivity(), listMoreApp);
        rvFMAMoreApps.setAdapter(moreAppAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + listMoreApp.get(position).getAppPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(listMoreApp.get(position).getAppLink())));
        }
    }

}
