/*
 * Process-wide SDK settings, kept as mutable public static fields with no locking, so every reader
 * sees whatever was written last. InitUtil fills the package and ad ids on each onCreate. It
 * overwrites the server-config and login-skin fields from each successful init response.
 */
package com.lorlenix.wygamesdk.config;

/**
 * SDK 运行时配置（初始化参数、初始化接口返回的配置、当前账号）
 */
public class AppConfig {
    public static String WY_APP_ID = "";
    public static String WY_APP_SECRET = "";
    public static String WY_PACKAGE_ID = "";
    public static String JumpLink = "";
    public static String sH5GameUrl = "";
    public static String oneClickKey = "";
    public static String sWyOneClickAgreement = "";
    /**
     * InitUtil sets this to true only when float_disable is exactly "1"; "0", "true" and null all
     * give false.
     */
    public static boolean sIsFloatDisable = false;
    public static boolean sIsSubscribeConnect = false;
    public static String sCurrentToken = "";
    public static String sCurrentAccount = "";
    public static String sCurrentUid = "";
    public static String sDeviceInfo = "";
    public static String sCustomerServerQq = "";
    public static String sGdtUid = "";
    public static String sGdtAppKey = "";
    public static String sTtAppId = "";
    public static String sTtChannelId = "";
    public static String wxAppId = "";
    public static String wyLogoImUrl = "";

    /**
     * Each flag becomes true when the init skin carries that login item and false when the item is
     * missing. Without a skin or login block, the flags keep their previous values.
     */
    public static boolean isShowRegisterLogin = false;
    public static boolean isShowGuestLogin = false;
    public static boolean isShowMobileLogin = false;
    public static boolean isShowWxLogin = false;
    public static boolean isShowFastLogin = false;

    /**
     * After every init success, InitUtil also saves these image URLs to shared preferences, each
     * under its own field name.
     */
    public static String wyRegisterLoginImUrl = "";
    public static String wyGuestLoginImUrl = "";
    public static String wyMobileLoginImUrl = "";
    public static String wyWxLoginImUrl = "";
    public static String wyFastLoginImUrl = "";

    public static String wyRegisterLoginText = "";
    public static String wyGuestLoginText = "";
    public static String wyMobileLoginText = "";
    public static String wyWxLoginText = "";
    public static String wyFastLoginText = "";

    public static String wyRegisterLoginTextColor = "";
    public static String wyGuestLoginTextColor = "";
    public static String wyMobileLoginTextColor = "";
    public static String wyWxLoginTextColor = "";
    public static String wyFastLoginTextColor = "";

    public static String wyServerRunEnv = "";
    public static String wyRoleInfo = "";

    // 重定向的初始化地址
    public static String sRedirectUrl = "";
    // 推送服务地址
    public static String sMqttBroker = "";
    // 平台服务地址，非空时优先于资源配置
    public static String sPlatformBaseUrl = "";
}
