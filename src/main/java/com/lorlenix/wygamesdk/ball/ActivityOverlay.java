package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.common.WyGameHandler;

import java.lang.ref.WeakReference;

/**
 * An app-wide view over the current activity: the root view sits in the content view of the last
 * attached activity and is moved into each resumed activity by attach().
 * V is the type of its root view.
 */
public abstract class ActivityOverlay<V extends View> {
    private WeakReference<Activity> mActivity;
    protected V mRoot;

    public void attach(Activity activity) {
        mActivity = new WeakReference<>(activity);
        if (mRoot != null) {
            moveTo(activity);
        }
    }

    protected Activity currentActivity() {
        Activity activity = mActivity != null ? mActivity.get() : null;
        // the last resumed activity, unless it is gone; else the game's activity
        return activity != null && !activity.isDestroyed() ? activity : WyGameHandler.mainActivity;
    }

    /**
     * Called by moveTo before the root is put into the activity; the root is not null.
     */
    protected void onMoveTo(Activity activity) {
    }

    /**
     * Puts the root (not null) into the activity's content view, out of any other parent.
     */
    protected void moveTo(Activity activity) {
        onMoveTo(activity);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null && mRoot.getParent() != content) {
            if (mRoot.getParent() != null) {
                ((ViewGroup) mRoot.getParent()).removeView(mRoot);
            }
            content.addView(mRoot);
        }
    }

    /**
     * Takes the root out of its parent and drops it.
     */
    protected void detach() {
        if (mRoot != null) {
            if (mRoot.getParent() != null) {
                ((ViewGroup) mRoot.getParent()).removeView(mRoot);
            }
            mRoot = null;
        }
    }
}
