/*
 * Hosts a single fragment picked by the integer extra "fragment" in the launching intent and
 * places it in the fragment_container view. Code FRAGMENT_MOREAPPS gives the more-apps list and
 * FRAGMENT_FEEDBACK gives the feedback screen. The layout and toolbar ids are handed to the base
 * activity through getLayoutId and getToolbarId.
 */
package com.gartalin.cloudfilemanager.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.gartalin.cloudfilemanager.R;
import com.gartalin.cloudfilemanager.fragment.BaseFragment;
import com.gartalin.cloudfilemanager.fragment.FeedbackFragment;
import com.gartalin.cloudfilemanager.fragment.MoreAppListFragment;
import com.gartalin.cloudfilemanager.util.CommonUtils;
import com.gartalin.cloudfilemanager.util.Constant;

public class ContainerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        BaseFragment fragment = null;
        Bundle bundle = getIntent().getExtras();
        // With no extras at all nothing is started, so the container stays empty.
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so a bundle without "fragment" is handled
            // like any unmatched code.
            switch (bundle.getInt("fragment")) {

                case Constant.FragmentType.FRAGMENT_MOREAPPS:
                    fragment = new MoreAppListFragment();
                    break;
                case Constant.FragmentType.FRAGMENT_FEEDBACK:
                    fragment = new FeedbackFragment();
                    break;
            }
            // Any other code leaves fragment null when it reaches startFragment.
            CommonUtils.startFragment(ft,fragment,true,false,R.id.fragment_container);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    public int getToolbarId() {
        return R.id.common_toolbar;
    }
}
