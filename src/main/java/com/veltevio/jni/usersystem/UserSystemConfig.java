package com.veltevio.jni.usersystem;

/**
 * Enums shared with the C++ game: their ordinals are what crosses JNI.
 */
public interface UserSystemConfig {

    enum USAction {
        kActionLogin,
        kActionLogout,
        kActionOpenUserCenter,
        kActionUpdate,
        kActionPurchase,
        kActionExtraApi,
        kActionSwitchAccount,
        kActionChangeAccount,
    }

    enum USStatusCode {
        kStatusSuccess,
        kStatusFail,
    }

    enum USPayType {
        kPayTypeDefault,
        kPayTypeMaxCount,
    }
}
