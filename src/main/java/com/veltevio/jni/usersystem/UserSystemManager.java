/*
 * Routes account and payment requests to a user system created by UserSystemFactory. load stores
 * the activity and channel ID, creates the user system, turns debug mode off, starts its SDK and
 * starts the voice engine; loadWithoutInitSDk does the same without initSDK. Each static entry
 * point puts a USAction ordinal and an optional Bundle in a message to the singleton handler, and
 * handleMessage turns it back into a call on the user system. Failures are reported through
 * UserSystemCallback as kStatusFail.
 */
package com.veltevio.jni.usersystem;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.veltevio.utils.UtilsHelper;
import com.tencent.gcloud.voice.GCloudVoiceEngine;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSystemManager extends Handler implements UserSystemConfig {
    private static UserSystemManager sManager			  	               = null;
	protected static String		 mChannelID						           = "";
	protected static Activity	 mActivity							       = null;

	// product info
	protected static ProductInfo mProductInfo                              = null;

	protected static UserSystemBase mUserSystem				               = null;

	protected static USPayType	 mUSPayType							       = USPayType.kPayTypeDefault;

	// singleton method
    public static UserSystemManager sharedInstance() {
		if (null == sManager) {
	        // The Handler constructor takes the calling thread's looper, so the thread that first
	        // calls sharedInstance runs every action below.
	        sManager = new UserSystemManager();
		}
        return sManager;
    }

	public UserSystemBase getUserSystem() {
		return mUserSystem;
	}

	// load method
	public void load(Activity activity) throws Exception {
		// save the activity
		mActivity = activity;
		mChannelID = UtilsHelper.getChannelID();
        boolean isDebugMode = false;
        // create the UserSystem
        mUserSystem = UserSystemFactory.create();
		mUserSystem.setActivity(mActivity);
        mUserSystem.setDebugMode(isDebugMode);

		//init SDK
		mUserSystem.initSDK();

		GCloudVoiceEngine.getInstance().init(activity.getApplicationContext(),activity);
	}

	public void loadWithoutInitSDk(Activity activity) throws Exception {
		// save the activity
		mActivity = activity;
		mChannelID = UtilsHelper.getChannelID();
		boolean isDebugMode = false;
		// create the UserSystem
		mUserSystem = UserSystemFactory.create();

		mUserSystem.setActivity(mActivity);
		mUserSystem.setDebugMode(isDebugMode);

		GCloudVoiceEngine.getInstance().init(activity.getApplicationContext(),activity);
	}

	protected static void invokeMainThreadMethod(USAction interfaceID, Bundle params) {
		Message msg = sharedInstance().obtainMessage();
		// handleMessage decodes this with USAction.values()[msg.what], so every message sent to
		// this handler must carry a USAction ordinal.
		msg.what = interfaceID.ordinal();
		msg.obj  = params;
		sharedInstance().sendMessage(msg);
	}

	@Override
	public void handleMessage(Message msg) {
		USAction methodID = USAction.values()[msg.what];
		Bundle content = (Bundle)msg.obj;
		try {
			switch (methodID) {
				case kActionLogin:
					mUserSystem.login();
					break;
				case kActionLogout:
					mUserSystem.logout();
					break;
				case kActionOpenUserCenter:
					mUserSystem.openUserCenter();
					break;
				case kActionUpdate:
				{
					// Only the update and extraAPI actions read content, and only their entry
					// points send a Bundle; the others pass null.
					String address = content.getString("updateaddress");
					mUserSystem.update(address);

				}
					break;
				case kActionPurchase:
					// Reads the static product and pay type when the message is handled, so it
					// uses the values from the latest purchase call.
					mUserSystem.purchase(mProductInfo, mUSPayType);
					break;
				case kActionExtraApi:
				{
					int flag = content.getInt("key_extral_flag");
					String mes = content.getString("key_extral_msg");
					mUserSystem.extraAPI(flag,mes);
				}
					break;
				case kActionSwitchAccount:
					mUserSystem.switchAccount();
					break;
				case kActionChangeAccount:
					mUserSystem.changeAccount();
					break;
				default:
					Log.e("Flamingo US Error", "unsupported method: " + methodID.name());
					break;
			}
		} catch (Exception e){
			e.printStackTrace();
			// the C++ game is told the action failed instead of waiting for an answer
			UserSystemCallback.getInstance().nativeCallback(methodID, USStatusCode.kStatusFail,
					"{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}");
		}

	}

	public static void login() {
		invokeMainThreadMethod(USAction.kActionLogin, null);
	}

	public static void logout() {
		invokeMainThreadMethod(USAction.kActionLogout, null);
	}

	/**
	 * Gives false until load has created the user system.
	 */
	public static boolean hasUserCenter() {
		return (null != mUserSystem) && mUserSystem.hasUserCenter();
	}

	public static void openUserCenter() {
		invokeMainThreadMethod(USAction.kActionOpenUserCenter, null);
	}

	public static void update(String updateaddress) {
		Bundle bundle = new Bundle();
		bundle.putString("updateaddress",updateaddress);
		invokeMainThreadMethod(USAction.kActionUpdate, bundle);
	}
	
	/**
	 * Needs load first. It always returns kPayTypeMaxCount.ordinal() slots: with two supported
	 * types the result is their two ordinals followed by -1 in every other slot, and a null list
	 * gives all -1.
	 */
	public static int[] getSupportPayType() {
		USPayType[] types = mUserSystem.getSupportPayType();
		int[] intTypes = new int[USPayType.kPayTypeMaxCount.ordinal()];
		for (int i = 0; i < USPayType.kPayTypeMaxCount.ordinal(); i++) {
			if (null != types && i < types.length) {
				intTypes[i] = types[i].ordinal();
			} else {
				intTypes[i] = -1;
			}
		}
		return intTypes;
	}
	
	public static void purchase(String productJson, int type) {
		try {
			// A JSON error is reported to the native side right away, and nothing is posted; the
			// empty Bundle goes unread because the purchase reads the static fields.
			mProductInfo = ProductInfo.parse(productJson);
			mUSPayType = USPayType.values()[type];
			Bundle bundle = new Bundle();
			invokeMainThreadMethod(USAction.kActionPurchase, bundle);
		} catch (JSONException e) {
			e.printStackTrace();
			UserSystemCallback.getInstance().nativeCallback(USAction.kActionPurchase,
					USStatusCode.kStatusFail, "{\"error\":\"Product JSON Error!\"}");
		}
	}
	
	public static void extraAPI(int flag, String mes) {
		Bundle bundle = new Bundle();
		// These keys must match the ones handleMessage reads for kActionExtraApi.
		bundle.putInt("key_extral_flag", flag);
		bundle.putString("key_extral_msg", mes);
		invokeMainThreadMethod(USAction.kActionExtraApi, bundle);
	}

	public static void switchAccount() {
		invokeMainThreadMethod(USAction.kActionSwitchAccount, null);
	}

	public static void changeAccount() {
		invokeMainThreadMethod(USAction.kActionChangeAccount, null);
	}
}
