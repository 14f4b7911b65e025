/*
 * Looks up theme colors by resource name in the app's package on every call. themeColor sets the
 * text color of a TextView or tints an ImageView's drawable, and leaves other views unchanged.
 */
package com.lorlenix.wygamesdk.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 给控件套上 SDK 的主题色（颜色资源 wy_theme_color / wy_theme_background_color / wy_theme_font_color）。
 */
public class ViewMagageUtils {

    private static int color(String name) {
        return Utils.getContext().getResources().getColor(Utils.getIdentifier(name, "color"));
    }

    public static void themeColor(View view) {
        // TextView is checked first, so subclasses such as Button and EditText get a text color.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color("wy_theme_color"));
        } else if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color("wy_theme_color"));
        }
    }

    public static void themeBackGroundColor(View view) {
        // If the named color resource is missing, getIdentifier gives 0 and getColor throws.
        view.setBackgroundColor(color("wy_theme_background_color"));
    }

    public static void themeFontColor(TextView textView) {
        textView.setTextColor(color("wy_theme_font_color"));
    }
}
