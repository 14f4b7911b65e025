// Stand-in for Tencent GCloud Voice's GCloudVoiceEngine (voice SDK, jar + native library): not rebuilt.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

public class GCloudVoiceEngine {
    private static GCloudVoiceEngine sInstance = null;

    public static GCloudVoiceEngine getInstance() {
        if (sInstance == null) {
            sInstance = new GCloudVoiceEngine();
        }
        return sInstance;
    }

    public int init(Context context, Activity activity) {
        return 0;
    }
}
