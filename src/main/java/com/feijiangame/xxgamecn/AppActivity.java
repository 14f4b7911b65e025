/*
 * Runs the game's activity on top of BaseActivity. onCreate loads the user system and then calls
 * WyGame.onCreate. Every other lifecycle callback, activity result and new intent reaches the
 * matching WyGame method after the superclass has handled it. Permission requests are tracked, so
 * the result callback can check both the permissions just answered and the ones the last request
 * marked as necessary.
 */
package com.feijiangame.xxgamecn;

import android.content.Intent;
import android.os.Bundle;

import com.lorlenix.wygamesdk.common.WyGame;
import com.veltevio.BaseActivity;
import com.veltevio.jni.usersystem.UserSystemManager;

/**
 * Launcher: the game activity. Starts the user system and forwards the lifecycle to WyGame.
 */
public class AppActivity extends BaseActivity {
    // the necessary permissions of the last request, for handlePermissionResult
    private String[] mNecessaryPermissions = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failing user-system load is only printed and swallowed, so WyGame still gets onCreate.
        try {
            UserSystemManager.sharedInstance().load(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WyGame.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WyGame.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WyGame.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WyGame.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WyGame.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WyGame.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WyGame.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WyGame.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WyGame.onNewIntent(this, intent);
    }

    @Override
    public void requestDangerousPermissions(String[] allPermissions, String[] necessaryPermissions, int requestCode) {
        // Saved so onRequestPermissionsResult can check this request's necessary set; before any
        // request it is an empty array.
        mNecessaryPermissions = necessaryPermissions;
        super.requestDangerousPermissions(allPermissions, necessaryPermissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WyGame.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands handlePermissionResult the check of the answered permissions and of the necessary
        // ones saved from the last request.
        handlePermissionResult(requestCode, checkDangerousPermissions(permissions),
                checkDangerousPermissions(mNecessaryPermissions));
    }
}
