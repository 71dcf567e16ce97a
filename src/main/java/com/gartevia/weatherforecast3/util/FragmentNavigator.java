/*
 * Swaps fragments into a container, tagging each with its class's canonical name. Each swap is
 * either pushed onto the back stack, or the back stack is cleared first so the new fragment
 * becomes the root.
 */
package com.gartevia.weatherforecast3.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentNavigator {

    /**
     * getCanonicalName returns null for anonymous and local classes, so such fragments get a null
     * tag and back-stack name.
     */
    public static void showFragment(Fragment fragment, boolean isAddToBackStack, FragmentManager fragmentManager, int containerId) {
        String TAG = fragment.getClass().getCanonicalName();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment, TAG);
        if (isAddToBackStack) {
            transaction.addToBackStack(TAG);
        } else {
            // The pops are requested before commit, so they are queued ahead of the replace.
            popAllBackStack(fragmentManager);
        }
        transaction.commit();
    }

    public static void popAllBackStack(FragmentManager fragmentManager) {
        // popBackStack is asynchronous, so the count read by the loop does not drop while it runs
        // and one pop is queued per entry; any entries still counted are then popped inclusively.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
