// Stand-in for the multi-channel packaging tool's runtime reader (MCPTool): returns the channel text
// that a packaging step writes as the APK's zip comment, or defValue when there is none.
package com.android.zgj.multiChannelPackageTool;

import android.content.Context;
import android.text.TextUtils;

import java.util.zip.ZipFile;

public class MCPTool {

    public static String getChannelId(Context context, String mcptoolPassword, String defValue) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(context.getPackageCodePath());
            String comment = zipFile.getComment();
            return TextUtils.isEmpty(comment) ? defValue : comment;
        } catch (Throwable e) {
            return defValue;
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
