package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.Utils;

/**
 * 悬浮球: one ball for the whole app, added into the content view of the current activity and moved
 * into each resumed activity by attach(). floatBallNotification shows a message beside the ball.
 */
public class FloatingView extends ActivityOverlay<LinearLayout> {
    private static final long NOTIFICATION_MS = 5000;
    private static final FloatingView INSTANCE = new FloatingView();
    private ImageView mBallIv;
    private TextView mMessageTv;
    private final Runnable mHideMessage = new Runnable() {
        @Override
        public void run() {
            mMessageTv.setVisibility(View.GONE);
            mBallIv.setImageResource(Utils.getIdentifier("wy_float_ball", "drawable"));
        }
    };

    public static FloatingView get() {
        return INSTANCE;
    }

    /**
     * Creates the ball if there is none, puts it into the current activity and shows it.
     */
    public FloatingView add() {
        Activity activity = currentActivity();
        if (activity == null) {
            return this;
        }
        if (mRoot == null) {
            int size = (int) (40 * activity.getResources().getDisplayMetrics().density);
            mRoot = new LinearLayout(activity);
            mRoot.setGravity(Gravity.CENTER_VERTICAL);
            mBallIv = new ImageView(activity);
            mBallIv.setImageResource(Utils.getIdentifier("wy_float_ball", "drawable"));
            mBallIv.setScaleType(ImageView.ScaleType.FIT_XY);
            mRoot.addView(mBallIv, new LinearLayout.LayoutParams(size, size));
            mMessageTv = new TextView(activity);
            mMessageTv.setTextColor(0xFFFFFFFF);
            mMessageTv.setBackgroundColor(activity.getResources().getColor(Utils.getIdentifier("wy_ball_message_bg", "color")));
            mMessageTv.setPadding(size / 4, size / 8, size / 4, size / 8);
            mMessageTv.setVisibility(View.GONE);
            mRoot.addView(mMessageTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mRoot.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        moveTo(activity);
        mRoot.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * On the UI thread, whatever thread calls it.
     */
    public void setVisibility(final boolean isVisible) {
        final LinearLayout root = mRoot;
        if (root != null) {
            ((Activity) root.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    root.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    public void remove() {
        if (mRoot != null) {
            mRoot.removeCallbacks(mHideMessage);
        }
        detach();
    }

    /**
     * Shows the message beside the ball, in the notification colour, for a few seconds.
     */
    public void floatBallNotification(String message) {
        if (mRoot == null) {
            return;
        }
        mMessageTv.setText(message);
        mMessageTv.setVisibility(View.VISIBLE);
        mBallIv.setImageResource(Utils.getIdentifier("wy_float_ball_notice", "drawable"));
        mRoot.removeCallbacks(mHideMessage);
        mRoot.postDelayed(mHideMessage, NOTIFICATION_MS);
    }
}
