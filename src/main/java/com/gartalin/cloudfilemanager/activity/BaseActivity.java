/*
 * Base for the app's activities. onCreate inflates the subclass's layout and installs its toolbar,
 * so getLayoutId must name a layout that contains the view with getToolbarId. The toolbar's home
 * button is routed into onBackPressed, which first offers back to the fragment registered through
 * setSelectedFragment.
 */
package com.gartalin.cloudfilemanager.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.gartalin.cloudfilemanager.fragment.BaseFragment;

/**
 * Sets the subclass's layout and its toolbar as the action bar; the shown fragment is asked first
 * on back.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private BaseFragment selectedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setSupportActionBar(findViewById(getToolbarId()));
    }

    public abstract int getLayoutId();

    public abstract int getToolbarId();

    public void setBackIcon(boolean isBackIcon, boolean isDrawerIcon) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(isBackIcon);
    }

    public void setSelectedFragment(BaseFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With no registered fragment, or one whose onBackPressed returns false, the activity
        // falls back to AppCompat's default back handling.
        if (selectedFragment == null || !selectedFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
