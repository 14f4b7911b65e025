/*
 * Shows one image popup at a time over the current activity as a singleton overlay. add removes
 * any earlier popup, then builds a full-screen root that takes touches and centres a frame sized
 * as percentages of the screen. It loads the image URL into that frame, optionally adds a close
 * control, then attaches the root through ActivityOverlay.moveTo. Closing, by tapping the image or
 * the button, only detaches the root.
 */
package com.lorlenix.wygamesdk.subscribe.MqttPopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.ball.ActivityOverlay;
import com.lorlenix.wygamesdk.utils.ImgUtils;

/**
 * 推送弹窗: an image over the current activity, wPercentage x hPercentage of the screen.
 * isClickClose: a tap on the image closes it; isCloseAlpha: no dimmed background behind the image;
 * isShowCloseBtn: a close button in the image's top-right corner.
 */
public class PopupFrameView extends ActivityOverlay<FrameLayout> {
    private static final PopupFrameView INSTANCE = new PopupFrameView();

    public static PopupFrameView get() {
        return INSTANCE;
    }

    public PopupFrameView add(Context context, int wPercentage, int hPercentage, String popupImgUrl, boolean isClickClose,
                              boolean isCloseAlpha, boolean isShowCloseBtn) {
        remove();
        Activity activity = currentActivity();
        if (activity == null) {
            return this;
        }
        // One listener is shared by the image and the close button; both end in remove.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        };
        mRoot = new FrameLayout(activity);
        // The root always covers the whole screen; isCloseAlpha only decides whether it is tinted.
        mRoot.setBackgroundColor(isCloseAlpha ? Color.TRANSPARENT : 0x99000000);
        // the popup takes the touches while it is up
        mRoot.setClickable(true);
        mRoot.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        FrameLayout frame = new FrameLayout(activity);
        // Integer maths: for example, 1080 px wide at wPercentage 80 gives 864 px; a value of 0,
        // which optInt gives for a missing key, yields a zero-size frame.
        mRoot.addView(frame, new FrameLayout.LayoutParams(dm.widthPixels * wPercentage / 100,
                dm.heightPixels * hPercentage / 100, Gravity.CENTER));
        ImageView imageView = new ImageView(activity);
        // FIT_XY stretches the image to the frame, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        frame.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImgUtils.glideLoadImgUrl(popupImgUrl, imageView);
        if (isClickClose) {
            imageView.setOnClickListener(close);
        }
        if (isShowCloseBtn) {
            TextView closeTv = new TextView(activity);
            closeTv.setText("\u00D7");
            closeTv.setTextSize(20);
            closeTv.setTextColor(Color.WHITE);
            // The padding is in raw pixels, not dp.
            closeTv.setPadding(16, 0, 16, 0);
            closeTv.setOnClickListener(close);
            // Added after the image so it draws on top of it.
            frame.addView(closeTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        moveTo(activity);
        return this;
    }

    public void remove() {
        detach();
    }
}
