/*
 * Static helpers that put a Fragment into a container by replacing whatever it holds. Each
 * transaction is added to the back stack so Back restores the previous fragment. The variants
 * differ only in using commitAllowingStateLoss or in attaching a tag.
 */
package com.lorlenix.wygamesdk.utils;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;

public class FragmentUtils {

    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager,
                                             @NonNull Fragment fragment, @IdRes int frameId) {
        Utils.checkNotNull(fragmentManager);
        Utils.checkNotNull(fragment);
        // commit throws if called after the activity has saved its state; use the State variant in
        // that case.
        fragmentManager.beginTransaction().replace(frameId, fragment).addToBackStack(null).commit();
    }


    public static void addFragmentToActivityState(@NonNull FragmentManager fragmentManager,
                                                  @NonNull Fragment fragment, @IdRes int frameId) {
        Utils.checkNotNull(fragmentManager);
        Utils.checkNotNull(fragment);
        // Lets the transaction go ahead after state is saved, but the change is lost if the
        // activity is later restored from that state.
        fragmentManager.beginTransaction().replace(frameId, fragment).addToBackStack(null).commitAllowingStateLoss();
    }


    public static void addFragmentToActivityWithTag(@NonNull FragmentManager fragmentManager,
                                                    @NonNull Fragment fragment, @IdRes int frameId, @NonNull String tag) {
        Utils.checkNotNull(fragmentManager);
        Utils.checkNotNull(fragment);
        // The tag lets callers find this fragment later through findFragmentByTag.
        fragmentManager.beginTransaction().replace(frameId, fragment, tag).addToBackStack(null).commit();
    }
}
