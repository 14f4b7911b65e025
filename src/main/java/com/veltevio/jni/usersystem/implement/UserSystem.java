/*
 * Adapts the game's user-system interface to the WyGame SDK. initSDK hands the activity to the
 * five listener singletons and starts SDK initialization. Login, payment, role upload, account
 * switching and exit are then forwarded to WyGame, and the results return through those listeners.
 * Each of these actions first checks InitListener, so nothing reaches the SDK before a successful
 * init. The static isSwitchAccount state is written by logout, AccountListener.onLogout and
 * initSDK; it decides what the next login call does and is reset to normal afterwards.
 */
package com.veltevio.jni.usersystem.implement;

import com.veltevio.jni.usersystem.ProductInfo;
import com.veltevio.jni.usersystem.UserSystemBase;
import com.veltevio.jni.usersystem.UserSystemConfig;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.common.WyGame;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class UserSystem extends UserSystemBase {
    public  static final String appId = "YOUR_APP_ID";
    private  static final String appSecret = "YOUR_APP_SECRET";
    /**
     * Sent as us_type in every login and switch-account payload built by the listeners.
     */
    public static final String loginUseType =  "wanka3";

    /**
     * Kinds of pending login. Normal calls WyGame.login. Game switch, set by logout, calls
     * WyGame.switchAccount. SDK switch, set by AccountListener.onLogout, re-sends stored login
     * info through verifyInfo.
     */
    public enum SDKLoginType
    {
        kLoginTypeNormal,
        kLoginTypeGameSwitchAccount,
        kLoginTypeSDKSwitchAccount,
    }
    /**
     * Static so that AccountListener can change it through setIsSwitchAccout without an instance.
     */
    private static SDKLoginType isSwitchAccount = SDKLoginType.kLoginTypeNormal;

    public static void setIsSwitchAccout(SDKLoginType v)
    {
        isSwitchAccount = v;
    }

    @Override
    public void initSDK()
    {
        // Activities are handed out before WyGame.init so that listener callbacks, including
        // toasts and exit, have one to use.
        InitListener.getInstance().setCurrentActivity(mActivity);
        LoginListener.getInstance().setCurrentActivity(mActivity);
        AccountListener.getInstance().setCurrentActivity(mActivity);
        PayListener.getInstance().setCurrentActivity(mActivity);
        ExitListener.getInstance().setCurrentActivity(mActivity);
        WyGame.setSwitchAccountListener(AccountListener.getInstance());
        // Clears any switch state left from an earlier session.
        isSwitchAccount = SDKLoginType.kLoginTypeNormal;
        try
        {
            WyGame.init(appId, appSecret,mActivity, InitListener.getInstance());
            // Only means init did not throw; the actual outcome is recorded by InitListener's
            // callbacks.
            LogE("usersystem init success");
        } catch (Exception e) {
            e.printStackTrace();
            LogE("usersystem init fail");
        }
    }
    public boolean checkInit()
    {
        return InitListener.getInstance().isInit();
    }
    public void login()
    {
        if (!checkInit()) {
            return;
        }
        try {
            super.login();
            // Example: logout followed by login takes this branch and calls WyGame.switchAccount
            // instead of WyGame.login.
            if (SDKLoginType.kLoginTypeGameSwitchAccount == isSwitchAccount)
            {
                WyGame.switchAccount();
            }
            else if(SDKLoginType.kLoginTypeSDKSwitchAccount == isSwitchAccount)
            {
                LoginListener.getInstance().verifyInfo();
            }
            else
            {
                WyGame.login(mActivity,LoginListener.getInstance());
            }
            LogE("usersystem to login "+isSwitchAccount);
            // Runs only if the chosen branch did not throw, so a failed attempt keeps the pending
            // state for the next call.
            isSwitchAccount = SDKLoginType.kLoginTypeNormal;
        } catch (Exception e) {
            e.printStackTrace();
            LogE("usersystem to login fail");
        }
    }
    public void logout()
    {
        if (!checkInit()) {
            return;
        }
        try
        {
            // Does not call the SDK; it only marks the next login as a game-side switch, unless an
            // SDK-side switch is already pending, which keeps priority.
            if (SDKLoginType.kLoginTypeSDKSwitchAccount != isSwitchAccount)
            {
                isSwitchAccount = SDKLoginType.kLoginTypeGameSwitchAccount;
            }
            LogE("usersystem to logout "+isSwitchAccount);
        } catch (Exception e) {
            e.printStackTrace();
            LogE("usersystem to logout fail");
        }
    }

    public boolean hasUserCenter()
    {
        return false;
    }

    public void openUserCenter()
    {

    }

   public UserSystemConfig.USPayType[] getSupportPayType()
    {
        return null;
    }

   public void purchase(ProductInfo productInfo, UserSystemConfig.USPayType payType)
    {
        if (!checkInit()) {
            return;
        }
        LogE("usersystem to pay");
        try {
            // The numeric zone ID and level are turned into strings by concatenation. The uid
            // comes from the last verified login and is null if none has happened yet.
            PaymentInfo paymentInfo = new PaymentInfo();
            paymentInfo.setServerId(""+productInfo.roleInfo.zoneID);
            paymentInfo.setSubject(productInfo.itemInfo.productName);
            paymentInfo.setSubjectId(productInfo.itemInfo.productID);
            paymentInfo.setRoleId(productInfo.roleInfo.roleID);
            paymentInfo.setRoleLevel(""+productInfo.roleInfo.roleLevel);
            paymentInfo.setRoleName(productInfo.roleInfo.roleName);
            paymentInfo.setCpBillNo(productInfo.itemInfo.orderID);
            paymentInfo.setOrderAmount(productInfo.itemInfo.amount);
            paymentInfo.setUid(LoginListener.getInstance().getUid());
            paymentInfo.setExtraInfo(productInfo.itemInfo.notifyParams);
            LogE("usersystem purchase:" + productInfo.itemInfo.notifyURL + " " +productInfo.itemInfo.productName + " " + productInfo.itemInfo.amount+ " " + productInfo.itemInfo.gold + " " + productInfo.roleInfo.roleName +" " + productInfo.roleInfo.zoneID + " " + productInfo.itemInfo.notifyParams);
            // The result arrives in PayListener, which reports kActionPurchase to native code.
            WyGame.pay(mActivity, paymentInfo,PayListener.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
            LogE("usersystem to pay fail");
        }
    }

    public void update(String url)
    {
        super.update(url);
    }


    /**
     * Both switchAccount and changeAccount call the SDK directly and leave isSwitchAccount as it
     * is.
     */
    public void switchAccount()
    {
        if (!checkInit()) {
            return;
        }
        LogE("usersystem to switchAccount");
        WyGame.switchAccount();
    }

    public void changeAccount()
    {
        if (!checkInit()) {
            return;
        }
        LogE("usersystem to changeAccount");
        WyGame.switchAccount();
    }

    public void exit()
    {
        if (!checkInit()) {
            return;
        }
        try {
            WyGame.exit(mActivity,ExitListener.getInstance());
            LogE("usersystem to exit");
        } catch (Exception e) {
            e.printStackTrace();
            LogE("usersystem to exit fail");
        }
    }

    public void uploadUserData(int dataType, String userData)
    {
        if (!checkInit()) {
            return;
        }
        // only these two data types are reported to the SDK
        if (dataType != 100002 && dataType != 100003) {
            return;
        }
        try {
            LogE("usersystem to uploadUserData:" + userData);
            // A malformed userData string ends in the JSONException branch, which only logs it.
            ProductInfo.RoleInfo roleInfo = ProductInfo.RoleInfo.parse(userData);
            RoleInfo roleInfo2 = new RoleInfo();
            roleInfo2.setUid(LoginListener.getInstance().getUid());
            roleInfo2.setGameServerId(""+ roleInfo.zoneID);
            roleInfo2.setRoleLev(""+roleInfo.roleLevel);
            roleInfo2.setRoleName(roleInfo.roleName);
            roleInfo2.setRoleId(roleInfo.roleID);
            // An empty extend map is attached on every upload.
            Map<String, Object> extend = new HashMap<String, Object>();
            roleInfo2.setExtend(extend);
            WyGame.commitRoleInfo(roleInfo2);
        } catch (JSONException e) {
            e.printStackTrace();
            LogE("usersystem to uploadUserData fail:" + userData);
        }
    }

    public void uploadBuyItemData(String data)
    {
        if (!checkInit()) {
            return;
        }

    }


    public void extraAPI(int key, String data)
    {
        LogE("usersystem extraAPI: flag=" + key + "msg=" + data);
        // Dispatch works like this: 100009 exits, 100008 is ignored, and 100007 goes to
        // uploadBuyItemData. Any other key falls through to uploadUserData, which drops everything
        // except 100002 and 100003.
        if (key == 100009) {
            exit();
        } else if (key == 100008) {
            // nothing is reported for this key
        } else if (key == 100007) {
            uploadBuyItemData(data);
        } else {
            uploadUserData(key, data);
        }
    }
}
