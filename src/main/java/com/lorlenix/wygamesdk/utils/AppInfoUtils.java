/*
 * Resolves the app's identity values for the SDK. It reads the app id from manifest metadata and
 * the version code and name from the package manager, returns the SDK version constant, and reads
 * a Wi-Fi MAC string. It also works out a set of channel and campaign values once, when the lazily
 * created singleton is built. Each of those is looked up first in the string returned by
 * MCPTool.getChannelId. Only while it still equals its default is it then read from a properties
 * file in assets. Keys, defaults, separators and the file name all come from string resources
 * through Utils, so Utils needs a usable context before getInstance is first called.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.android.zgj.multiChannelPackageTool.MCPTool;

import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Properties;

/**
 * 用于获取当前应用的版本号、App_Id及渠道信息
 */
public class AppInfoUtils {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static AppInfoUtils sInstance;

    /**
     * These fields are written only by initChannelInfo during construction, and the getters return
     * them unchanged afterwards.
     */
    private String mChannelId;
    private String mAdId;
    private String mWyCampaignId;
    private String mAdFlag;
    private String mWyVersionId;
    private String mWyPackageId;
    private String mWyDeviceId;
    private String mGdtUid;
    private String mGdtAppKey;
    private String mTtAppId;
    private String mTtChannelId;


    private AppInfoUtils() {
        initChannelInfo();
    }

    /**
     * The unlocked null check avoids taking the lock on every call, and the second check inside
     * the lock stops two threads that both saw null from building two instances.
     */
    public static AppInfoUtils getInstance() {
        if (sInstance == null) {
            synchronized (AppInfoUtils.class) {
                if (sInstance == null) {
                    sInstance = new AppInfoUtils();
                }
            }
        }
        return sInstance;
    }


    /**
     * 获取本地安装的应用程序的AppId
     *
     * @return
     */
    public String getAppId() {
        String appId = "";
        try {
            // The int is read under the key named by the app_id string resource, and Bundle.getInt
            // gives 0 when that key is missing.
            ApplicationInfo applicationInfo = Utils.getContext().getPackageManager().getApplicationInfo(Utils.getContext().getPackageName(), PackageManager.GET_META_DATA);
            // Appending to "" turns the int into text, so 1024 becomes "1024". Other failures,
            // such as absent metaData, are swallowed by the Throwable catch and leave "".
            appId = appId + applicationInfo.metaData.getInt(Utils.getString(Utils.getIdentifier("app_id", "string")));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {

        }
        return appId;
    }


    /**
     * 获取SDK版本号
     *
     * @return
     */
    public String getWkGameSdkVersionCode() {
        return Utils.WKSDK_VERSION;
    }


    /**
     * 获取渠道ID
     * @return
     */
    public String getChannelId() {
        return mChannelId;
    }

    /**
     * 获取广告ID
     */
    public String getAdId() {
        return mAdId;
    }

    /**
     * 获取广告类型标识
     */
    public String getAdFlag() {
        return mAdFlag;
    }

    /**
     * 获取万游广告计划Id
     */
    public String getWyCampaignId() {
        return mWyCampaignId;
    }


    /**
     * 获取万游系统版本Id
     *
     */
    public String getWyVersionId() {
        return mWyVersionId;
    }

    /**
     * 获取万游包版本Id
     *
     */
    public String getWyPackageId() {
        return mWyPackageId;
    }

    /**
     * 获取当前的APP版本Id
     */
    public String getVersionCode() {
        String versionCode = "";
        try {
            PackageManager packageManager = Utils.getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(Utils.getContext().getPackageName(), 0);
            // versionCode is an int, and appending it to "" gives its decimal text; the method
            // returns "" when the package lookup throws.
            versionCode = versionCode + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取当前的APP版本名称
     */
    public String getVersionName() {
        String versionName = "";
        try {
            PackageManager packageManager = Utils.getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(Utils.getContext().getPackageName(), 0);
            // Unlike getVersionCode, this returns the field as is, which may be null if the
            // package declares no versionName.
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * 获取广点通调用接口Uid，
     *
     */
    public String getGdtUid() {
        return mGdtUid;
    }

    /**
     * 获取广点通调用接口AppKey，
     *
     */
    public String getGdtAppKey() {
        return mGdtAppKey;
    }


    /**
     * 获取穿山甲调用接口AppId，
     *
     */
    public String getTtAppId() {
        return mTtAppId;
    }

    /**
     * 获取穿山甲调用接口ChannelId，
     *
     */
    public String getTtChannelId() {
        return mTtChannelId;
    }


    /**
     * 先从渠道包信息中读取，仍为默认值且assets中存在渠道信息文件时，再从该文件中读取
     */
    private void initChannelInfo() {
        // Campaign, version and package ids are each resolved on their own. Each takes the value
        // from the channel string first, and reads the assets file only if that value is exactly
        // the default.
        mWyCampaignId = getValueByMCPTools(Utils.getString(Utils.getIdentifier("wy_key_campaign_id", "string")),
                Utils.getString(Utils.getIdentifier("default_campaign_id", "string")));

        if (mWyCampaignId.equals(Utils.getString(Utils.getIdentifier("default_campaign_id", "string")))
                && isFileExists()) {
            mWyCampaignId = getValueByAssets(Utils.getString(Utils.getIdentifier("wy_key_campaign_id", "string")),
                    Utils.getString(Utils.getIdentifier("default_campaign_id", "string")));
        }


        mWyVersionId = getValueByMCPTools(Utils.getString(Utils.getIdentifier("wy_key_version_id", "string")),
                Utils.getString(Utils.getIdentifier("default_version_id", "string")));
        if (mWyVersionId.equals(Utils.getString(Utils.getIdentifier("default_version_id", "string")))
                && isFileExists()) {
            mWyVersionId = getValueByAssets(Utils.getString(Utils.getIdentifier("wy_key_version_id", "string")),
                    Utils.getString(Utils.getIdentifier("default_version_id", "string")));
        }

        mWyPackageId = getValueByMCPTools(Utils.getString(Utils.getIdentifier("wy_key_package_id", "string")),
                Utils.getString(Utils.getIdentifier("default_package_id", "string")));
        if (mWyPackageId.equals(Utils.getString(Utils.getIdentifier("default_package_id", "string")))
                && isFileExists()) {
            mWyPackageId = getValueByAssets(Utils.getString(Utils.getIdentifier("wy_key_package_id", "string")),
                    Utils.getString(Utils.getIdentifier("default_package_id", "string")));
        }


        mChannelId = getValueByMCPTools(Utils.getString(Utils.getIdentifier("key_channel_id", "string")),
                Utils.getString(Utils.getIdentifier("default_channel_id", "string")));
        mAdId = getValueByMCPTools(Utils.getString(Utils.getIdentifier("key_ad_id", "string")),
                Utils.getString(Utils.getIdentifier("default_ad_id", "string")));
        mAdFlag = getValueByMCPTools(Utils.getString(Utils.getIdentifier("key_ad_flag", "string")),
                Utils.getString(Utils.getIdentifier("default_ad_flag", "string")));

        // Channel id, ad id and ad flag are handled as a group. The assets file is read only when
        // all three came back as defaults, and then all three are replaced from it. A package
        // whose channel string carries any one of them therefore keeps the other two at their
        // defaults.
        if (mChannelId.equals(Utils.getString(Utils.getIdentifier("default_channel_id", "string")))
                && mAdId.equals(Utils.getString(Utils.getIdentifier("default_ad_id", "string")))
                && mAdFlag.equals(Utils.getString(Utils.getIdentifier("default_ad_flag", "string")))
                && isFileExists()) {

            mChannelId = getValueByAssets(Utils.getString(Utils.getIdentifier("key_channel_id", "string")),
                    Utils.getString(Utils.getIdentifier("default_channel_id", "string")));
            mAdId = getValueByAssets(Utils.getString(Utils.getIdentifier("key_ad_id", "string")),
                    Utils.getString(Utils.getIdentifier("default_ad_id", "string")));
            mAdFlag = getValueByAssets(Utils.getString(Utils.getIdentifier("key_ad_flag", "string")),
                    Utils.getString(Utils.getIdentifier("default_ad_flag", "string")));
        }

        // These keys use the literal "0" as their default instead of a resource. Like the group
        // above, the pair is reread from assets only when both are still "0".
        mGdtUid = getValueByMCPTools(Utils.getString(Utils.getIdentifier("wy_gdt_uid", "string")), "0");
        mGdtAppKey = getValueByMCPTools(Utils.getString(Utils.getIdentifier("wy_gdt_app_key", "string")), "0");

        if (mGdtUid.equals("0") && mGdtAppKey.equals("0") && isFileExists()) {

            mGdtUid = getValueByAssets(Utils.getString(Utils.getIdentifier("wy_gdt_uid", "string")), "0");
            mGdtAppKey = getValueByAssets(Utils.getString(Utils.getIdentifier("wy_gdt_app_key", "string")), "0");
        }

        mTtAppId = getValueByMCPTools(Utils.getString(Utils.getIdentifier("wy_tt_app_id", "string")), "0");
        mTtChannelId = getValueByMCPTools(Utils.getString(Utils.getIdentifier("wy_tt_channel_id", "string")), "0");

        // Same paired fallback for the app id and channel id under the wy_tt keys.
        if (mTtAppId.equals("0") && mTtChannelId.equals("0") && isFileExists()) {
            mTtAppId = getValueByAssets(Utils.getString(Utils.getIdentifier("wy_tt_app_id", "string")), "0");
            mTtChannelId = getValueByAssets(Utils.getString(Utils.getIdentifier("wy_tt_channel_id", "string")), "0");
        }
    }



    /**
     * 判断assets中是否存在渠道信息文件
     */
    private boolean isFileExists() {

        try {
            // list("") enumerates only the top level of assets, so the channel file is found only
            // at the assets root.
            String[] files = Utils.getContext().getAssets().list("");
            for (String name : files) {
                if (Utils.getString(Utils.getIdentifier("key_channel_info_file_name", "string")).equals(name)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 从assets中的渠道信息文件根据key取出properties的value值
     */
    private String getValueByAssets(String key, String defValue) {

        // result stays "" if loading throws, and getProperty returns null for a missing key;
        // TextUtils.isEmpty treats both as empty, so either case yields defValue.
        String result = "";
        try {

            Properties props = new Properties();
            final String fileName = Utils.getString(Utils.getIdentifier("key_channel_info_file_name", "string"));
            // try-with-resources closes the asset stream even when load throws.
            try (InputStream in = Utils.getContext().getAssets().open(fileName)) {
                props.load(in);
            }
            result = props.getProperty(key);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            // Returning inside finally decides the result on every path out of the try, including
            // after an IOException.
            if (!TextUtils.isEmpty(result)) {

                return result;
            }

            return defValue;
        }
    }

    /**
     * 从渠道包信息中根据key取出value值
     */
    private String getValueByMCPTools(String key, String defValue) {

        // The whole channel string is fetched again on every call, split on the
        // channel_info_separator resource, and scanned in order.
        String txt = MCPTool.getChannelId(Utils.getContext(), null, "");
        String separator = Utils.getString(Utils.getIdentifier("channel_info_separator", "string"));
        String[] infos = txt.split(separator);
        for (String info : infos) {
            // The first entry that contains key anywhere in it is used. Its value is everything
            // after the first occurrence of the separator resource; if that separator is absent,
            // indexOf gives -1 and the whole entry is returned.
            if (info.contains(key)) {
                return info.substring(info.indexOf(Utils.getString(Utils.getIdentifier("separator", "string"))) + 1);
            }
        }
        return defValue;
    }

    /**
     * Formats each byte of the wlan0 hardware address as two uppercase hex digits joined by
     * colons, so bytes 0x0A and 0x1B give "0A:1B". If anything throws, for example because a
     * missing interface makes getByName return null, it falls back to the WifiManager connection
     * info.
     */
    public String tryGetWifiMac() {
        String macAddress;
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
            byte[] macBytes = networkInterface.getHardwareAddress();
            StringBuilder strBuilder = new StringBuilder();
            for (byte b : macBytes) {
                strBuilder.append(String.format("%02X:", b));
            }
            // Drops the trailing colon left by the last "%02X:"; an empty byte array yields "".
            if (strBuilder.length() > 0) {
                strBuilder.deleteCharAt(strBuilder.length() - 1);
            }
            macAddress = strBuilder.toString();
        }catch (Exception e){
            // Preset so that this fixed string is returned if the WifiManager lookup below also
            // hits a null.
            macAddress = "02:00:00:00:00:00";
            WifiManager wifiManager = (WifiManager) Utils.getContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            try {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Whatever getMacAddress returns, null included, becomes the result.
                macAddress = wifiInfo.getMacAddress();
            } catch (NullPointerException e2){
            }
        }
        return macAddress;
    }


}
