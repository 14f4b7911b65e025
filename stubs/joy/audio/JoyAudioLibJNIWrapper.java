// Stand-in for the game's native audio library wrapper (joy.audio, JNI): not rebuilt.
package joy.audio;

import android.content.Context;

public class JoyAudioLibJNIWrapper {
    private static JoyAudioLibJNIWrapper sInstance = null;

    public static JoyAudioLibJNIWrapper sharedInstance() {
        if (sInstance == null) {
            sInstance = new JoyAudioLibJNIWrapper();
        }
        return sInstance;
    }

    public void initFromJava(Context context) {
    }
}
