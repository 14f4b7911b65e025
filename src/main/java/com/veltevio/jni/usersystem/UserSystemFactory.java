/*
 * Returns a new implement.UserSystem as the UserSystemBase on every call.
 */
package com.veltevio.jni.usersystem;

import com.veltevio.jni.usersystem.implement.UserSystem;

public class UserSystemFactory {
    public static UserSystemBase create() {
        return new UserSystem();
    }
}
