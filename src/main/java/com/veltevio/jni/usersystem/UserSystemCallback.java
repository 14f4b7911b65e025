/*
 * Lazily created singleton that passes game-system results to native code. Each enum becomes its
 * ordinal, so the C++ side receives plain ints alongside the JSON payload.
 */
package com.veltevio.jni.usersystem;

/**
 * Java -> C++ bridge: the enums cross JNI as their ordinals.
 */
public class UserSystemCallback {
    private static UserSystemCallback sInstance = null;

    public static UserSystemCallback getInstance() {
        if (sInstance == null) {
            sInstance = new UserSystemCallback();
        }
        return sInstance;
    }

    public void nativeCallback(UserSystemConfig.USAction action, UserSystemConfig.USStatusCode code, String json) {
        nativeCallbackImpl(action.ordinal(), code.ordinal(), json);
    }

    private static native void nativeCallbackImpl(int action, int status, String json);
}
