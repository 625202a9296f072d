package com.gartalin.cloudfilemanager.util;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.util.Patterns;

import com.gartalin.cloudfilemanager.fragment.BaseFragment;
import com.quadavel.util.BaseUtils;

public class CommonUtils {

    /**
     * Shows the fragment in the container, replacing or adding to what is there, and puts the
     * change on the back stack when back must return from it.
     */
    public static void startFragment(FragmentTransaction ft, BaseFragment fragment, boolean isReplace, boolean addToBackStack, int containerId) {
        if (isReplace) {
            ft.replace(containerId, fragment, fragment.getTagText());
        } else {
            ft.add(containerId, fragment, fragment.getTagText());
        }
        if (addToBackStack) {
            ft.addToBackStack(fragment.getTagText());
        }
        ft.commit();
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isInternetAvailable(Context context) {
        return BaseUtils.isNetworkAvailable(context);
    }
}
