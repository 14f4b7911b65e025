// Stand-in for the (forked) Cocos2d-x engine's Cocos2dxActivity (native libraries, GL view): not rebuilt.
// onCreate "loads the native libraries" and, after onCreate has returned, posts NATIVE_LOADER_FINISH on
// the UI thread; realInit builds a plain content view in place of the GL view.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Cocos2dxNotificationCenter.getInstance().postNotification("NATIVE_LOADER_FINISH");
            }
        });
    }

    public void realInit() {
        setContentView(new FrameLayout(this));
    }
}
