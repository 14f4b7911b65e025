/*
 * Runs a scrolling text banner as a singleton overlay on the current activity. add first removes
 * any previous banner. It then builds a FrameLayout root holding one single-line TextView sized to
 * its text, attaches the root through ActivityOverlay.moveTo, and animates the text's X
 * translation from off one screen edge to off the other. remove clears the animator and the root;
 * the animator's end listener calls remove, so the banner detaches itself after its last pass.
 */
package com.lorlenix.wygamesdk.subscribe.Marquee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.ball.ActivityOverlay;

/**
 * 跑马灯: a banner over the current activity whose text scrolls across the screen.
 * animationSpeed: dp per second; showCount: number of passes (then the banner goes away);
 * showPosition: "0" top, "1" middle, "2" bottom; textDirection: "0" right to left, "1" left to right;
 * textColor/bgColor: "#RRGGBB"; bgAlphaValue: 0..1 opacity of the background; textSize: sp.
 */
public class MarqueeFrameView extends ActivityOverlay<FrameLayout> {
    private static final MarqueeFrameView INSTANCE = new MarqueeFrameView();
    private ValueAnimator mAnimator;

    public static MarqueeFrameView get() {
        return INSTANCE;
    }

    public MarqueeFrameView add(Context context, String animationSpeed, String showCount, String showPosition, String textDirection,
                                String textColor, String bgColor, String bgAlphaValue, String textSize, final boolean isClickEnable,
                                final String jumpUrl, String marqueeText) {
        // Runs before anything else so only one banner exists at a time, even when the activity
        // lookup below fails.
        remove();
        final Activity activity = currentActivity();
        // With no current activity nothing is shown, and the earlier banner is already gone.
        if (activity == null) {
            return this;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        mRoot = new FrameLayout(activity);
        // The string parameters are parsed without checks; Color.parseColor and the number parsers
        // throw on malformed input, and the exception reaches the caller.
        int bg = Color.parseColor(bgColor);
        // For example, bgAlphaValue "0.5" gives alpha 127 because the cast truncates 127.5; only
        // the RGB channels come from bgColor.
        int alpha = (int) (Float.parseFloat(bgAlphaValue) * 255);
        mRoot.setBackgroundColor(Color.argb(alpha, Color.red(bg), Color.green(bg), Color.blue(bg)));
        // Any value other than "0" or "1" places the banner at the bottom.
        int gravity = "0".equals(showPosition) ? Gravity.TOP : "1".equals(showPosition) ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM;
        mRoot.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));

        final TextView textView = new TextView(activity);
        textView.setSingleLine(true);
        textView.setText(marqueeText);
        textView.setTextColor(Color.parseColor(textColor));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(textSize));
        int padding = (int) (4 * density);
        textView.setPadding(padding, padding, padding, padding);
        // The width is measured from the text paint plus both paddings, so the view is as wide as
        // its text; the same width sets the animation range.
        int textWidth = (int) textView.getPaint().measureText(marqueeText) + 2 * padding;
        mRoot.addView(textView, new FrameLayout.LayoutParams(textWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (isClickEnable) {
            mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            });
        }
        moveTo(activity);

        boolean isLeftToRight = "1".equals(textDirection);
        // Right to left (any value but "1") starts at the right screen edge and ends with the text
        // fully off the left; left to right is the mirror.
        float from = isLeftToRight ? -textWidth : screenWidth;
        float to = isLeftToRight ? screenWidth : -textWidth;
        textView.setTranslationX(from);
        mAnimator = ValueAnimator.ofFloat(from, to);
        mAnimator.setInterpolator(new LinearInterpolator());
        // The duration covers screenWidth + textWidth pixels at animationSpeed dp per second; for
        // example, 1080 + 420 px at 50 dp/s with density 3 (150 px/s) takes 10 s.
        mAnimator.setDuration((long) ((screenWidth + textWidth) / (Float.parseFloat(animationSpeed) * density) * 1000));
        // showCount passes mean showCount - 1 repeats, so "3" gives a repeat count of 2, and 0 or
        // a negative value still shows one pass.
        mAnimator.setRepeatCount(Math.max(Integer.parseInt(showCount), 1) - 1);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // all passes shown
                remove();
            }
        });
        mAnimator.start();
        return this;
    }

    public void remove() {
        if (mAnimator != null) {
            // The field is cleared and the listeners are removed before cancel, so the end
            // callback that cancel fires does not call remove again.
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.removeAllListeners();
            animator.cancel();
        }
        detach();
    }
}
