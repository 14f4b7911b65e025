/*
 * Hosts the Cocos2d-x game and connects it to Android services. onCreate stores this activity as
 * the static context, sets up the audio, memory, camera and language helpers, builds the static
 * message handler and registers realInit for the NATIVE_LOADER_FINISH event, which in turn runs
 * baseInit. Photo album and camera results from onActivityResult become handler messages: on
 * success a progress dialog is shown, CropThread waits a second, then the crop starts, and the
 * crop result calls CameraManager.capturedNotify. The static text-input methods post to the same
 * handler or act on the newest panel, and the permission helpers gate runtime permission prompts.
 */
package com.veltevio;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.veltevio.jni.camera.CameraManager;
import com.veltevio.utils.Constants;
import com.veltevio.utils.LanguageHelper;
import com.veltevio.utils.MemoryInfoHelper;
import com.veltevio.utils.ResourceUtils;
import com.veltevio.utils.UtilsHelper;
import com.veltevio.view.textinput.TextInputPanel;

import java.lang.reflect.Method;
import java.util.List;

import joy.audio.JoyAudioLibJNIWrapper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxNotificationCenter;

/**
 * Silences the lint warning for the anonymous Handler built in initHandler, which keeps a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class BaseActivity extends Cocos2dxActivity implements Constants {

    // onActivityResult's request code
    protected static final int ACTIVITY_REQUEST_CODE_SETTINGS              = 2000;

	// Handler Messages
    protected static final int MSG_SHOW_TEXT_INPUT                         = 1;
    protected static final int MSG_SHOW_JPUSH_DIALOG                       = 2;
	/**
	 * Codes 3 to 6 drive the photo flow: 3 or 4 come from onActivityResult, 6 from CropThread
	 * after its one-second wait, and 5 when the crop activity returns.
	 */
	protected static final int MSG_PHOTO_ALBUM_CALLBACK					   = 3;
	protected static final int MSG_CAMERA_CALLBACK						   = 4;
	protected static final int MSG_CROP_CALLBACK						   = 5;
	protected static final int MSG_CROP_SHOULD_START					   = 6;

	// Context Object
    protected static Context sContext                                      = null;
	/**
	 * Stays null until onCreate runs initHandler, so showTextInput and onActivityResult can only
	 * post after onCreate.
	 */
	public  static Handler   sHandler                                      = null;

	/**
	 * Holds the URI picked from the album, or null after a camera shot, until
	 * MSG_CROP_SHOULD_START passes it to cropPicture; the dialog is shared by every crop and
	 * created in initHelpers.
	 */
	private static Uri           sCropUri    = null;
	private static ProgressDialog sCropDialog = null;
	
	// User Language object
    private UtilsHelper      mUtilsHelper                                  = null;

    // APP Text Input Dialog
    protected static TextInputPanel	 mTextInput                            = null;

    // Dialog
	private        AlertDialog                  alertDialog               = null;
	/**
	 * Set false in onStop only when no process of this app is in the foreground, and set true
	 * again in onResume.
	 */
	private        boolean                      isAppForeground           = true;

    //if bIsInitInRealInit is true, baseInit() is called from realInit().
    protected boolean bIsInitInRealInit                                   = true;

    // Waits a moment, then asks the handler to start cropping.
    public class CropThread extends Thread {
		@Override
		public void run(){
			try {
				// The wait runs on this worker thread, so the UI keeps running; the message then
				// starts the crop on sHandler's thread.
				sleep(1000);
				BaseActivity.sHandler.sendEmptyMessage(BaseActivity.MSG_CROP_SHOULD_START);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("cocos2d-x debug", "requestCode = " + requestCode + " | data == null? " + (data == null));
        // Acts on no result here: the album case passes resultCode in arg1 and the picked URI in
        // obj, the camera case only resultCode, and the crop case nothing, so a cancelled crop
        // still reaches capturedNotify; other codes are ignored.
        switch (requestCode) {
            case ACTIVITY_REQUEST_CODE_SETTINGS:
                closeApplicationSettingsCallback();
                break;
			case CameraManager.REQUEST_ALBUM:
				Message Msgs = new Message();
				Msgs.what = MSG_PHOTO_ALBUM_CALLBACK;
				Msgs.arg1 = resultCode;
				// The URI is read only when an Intent came back, so obj is null when data is null.
				Msgs.obj  = (data == null) ? null : data.getData();
				// sHandler is made in onCreate, so a result that reaches a recreated activity before
				// its native init is queued behind NATIVE_LOADER_FINISH.
				BaseActivity.sHandler.sendMessage(Msgs);
				break;
			case CameraManager.REQUEST_CAMERA:
				Message Msgs_Camera = new Message();
				Msgs_Camera.what = MSG_CAMERA_CALLBACK;
				Msgs_Camera.arg1 = resultCode;
				BaseActivity.sHandler.sendMessage(Msgs_Camera);
				break;
			case CameraManager.REQUEST_CROP:
				BaseActivity.sHandler.sendEmptyMessage(MSG_CROP_CALLBACK);
				break;
            default:
                break;
        }
    }

    /**
     * Called by reflection when NATIVE_LOADER_FINISH fires; a subclass can clear bIsInitInRealInit
     * to skip baseInit here and call it itself later.
     */
    @Override
    public void realInit() {
        super.realInit();
        if (bIsInitInRealInit) {
            baseInit();
        }
    }

    /**
     * Needs mUtilsHelper, which initHelpers creates during onCreate, so it must not run before
     * onCreate.
     */
    protected void baseInit() {
        bIsInitInRealInit = true;
        mUtilsHelper.initNative();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        initHelpers();
        initHandler();
        Cocos2dxHelper.setResourceDirname("");

        try {
            // getMethod finds the public realInit, and invoking it on this dispatches to a
            // subclass override if there is one.
            Method method = BaseActivity.class.getMethod("realInit");
            Cocos2dxNotificationCenter.getInstance().addEventListener(this, "NATIVE_LOADER_FINISH", method);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isAppForeground) {
            isAppForeground = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The check covers the whole process, so stopping one activity while another activity of
        // this app is on screen leaves the flag true.
        if (!isAppOnForeground()) {
            isAppForeground = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true only when a running process named like this package reports
     * IMPORTANCE_FOREGROUND; a null process list gives false.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager =
                (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = this.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static Context getStaticContext() {
        return sContext;
    }

    /**
     * Returns the same field as getStaticContext: the activity that last ran onCreate, or null
     * before any onCreate.
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * Also creates the UtilsHelper used by baseInit and the progress dialog shared by the whole
     * crop flow.
     */
    private void initHelpers() {
        JoyAudioLibJNIWrapper.sharedInstance().initFromJava(this);
        MemoryInfoHelper.initFromJava(this);
        CameraManager.initFromJava(this);
        LanguageHelper.initFromJava(this);
   		mUtilsHelper = new UtilsHelper(this);
		sCropDialog = new ProgressDialog(this);
    }

    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread that calls onCreate, so all
        // cases below run on that thread.
        sHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // A new panel is built for each message, so mTextInput always points to the
                    // newest panel, which the static setters below act on.
                    case MSG_SHOW_TEXT_INPUT:
                        TextInputPanel.TextInputAttribute Attr_SetText = (TextInputPanel.TextInputAttribute) msg.obj;
                        mTextInput = new TextInputPanel(sContext, Attr_SetText);
                        mTextInput.show();
                        break;
					case MSG_PHOTO_ALBUM_CALLBACK:
						// Any code but RESULT_OK is shown to the user in brackets after the failure text.
						if (msg.arg1 == RESULT_OK) {
							sCropUri = (Uri)msg.obj;
							if(sCropUri != null)
								Log.e("cocos2d-x debug", "uri.getPath() = "+sCropUri.getPath());
							// The dialog stays up during CropThread's one-second wait and is
							// dismissed when MSG_CROP_SHOULD_START arrives.
							sCropDialog.show();
							new CropThread().start();
						} else {
							String TipMessage = LanguageHelper.getString(
									ResourceUtils.getStringId(getApplicationContext(), "camera_select_failed")) +
									"(" + msg.arg1 + ")";
							UtilsHelper.makeToast(TipMessage, Toast.LENGTH_LONG);
						}
						break;
					case MSG_CAMERA_CALLBACK:
						if (msg.arg1 == RESULT_OK) {
							// Clears any URI left from an earlier album pick, so cropPicture gets
							// null for a camera shot.
							sCropUri = null;
							sCropDialog.show();
							new CropThread().start();
						} else {
							String TipMessage = LanguageHelper.getString(
									ResourceUtils.getStringId(getApplicationContext(), "camera_snap_failed")) +
									"(" + msg.arg1 + ")";
							UtilsHelper.makeToast(TipMessage, Toast.LENGTH_LONG);
						}
						break;
					case MSG_CROP_CALLBACK:
					{
						// This runs whatever the crop's result code was, because onActivityResult
						// drops it for REQUEST_CROP.
						sCropDialog.dismiss();
						Log.e("cocos2d-x debug", "handling MSG_CROP_CALLBACK");
						CameraManager.capturedNotify();
					}
						break;
					case MSG_CROP_SHOULD_START:
					{
						sCropDialog.dismiss();
						// Requests a 512 by 512 crop of the stored URI.
						CameraManager.cropPicture(sCropUri, 512, 512);
					}
						break;
					default:
                        break;
                }

            }
        };
    }


    public void initPush() {
    }

    /**
     * The panel is not created here: the attributes go through sHandler, so the panel is built on
     * the handler's thread, whichever thread calls this.
     */
    public static void showTextInput(String OriginalText,
									 String HintText,
                                    int MaxLength,
                                    boolean IsMultiLine) {
        TextInputPanel.TextInputAttribute attr = new TextInputPanel.TextInputAttribute(OriginalText,
				HintText,
                MaxLength, IsMultiLine);
        Message SetText = new Message();
        SetText.what = MSG_SHOW_TEXT_INPUT;
        SetText.obj = attr;
        sHandler.sendMessage(SetText);
    }

    public static void closeTextInput() {
        if (mTextInput != null) {
            mTextInput.dismiss();
        }
    }
    
    public static void setTextInputReturnType(int ReturnType) {
		if (mTextInput != null) {
			mTextInput.setKeyBoardReturnType(ReturnType);
		}
    }

	public static int getTextInputReturnType() {
		// Gives 0 when no panel has been shown yet.
		return (mTextInput != null) ? mTextInput.getKeyBoardReturnType() : 0;
	}

    public static void setTextInputInputType(int InputType) {
		if (mTextInput != null) {
			mTextInput.setKeyBoardInputType(InputType);
		}
    }

    /**
     * When every necessary permission is already granted without a pending rationale, no prompt
     * appears and handlePermissionResult gets whether all permissions pass, with true for the
     * necessary ones; otherwise the system is asked for all permissions.
     */
    public void requestDangerousPermissions(String[] allPermissions, String[] necessaryPermissions, int requestCode) {
        boolean needNecessaryPermissions = checkDangerousPermissions(necessaryPermissions);
        if (needNecessaryPermissions) {
            handlePermissionResult(requestCode, checkDangerousPermissions(allPermissions), true);
        } else {
            ActivityCompat.requestPermissions(this, allPermissions, requestCode);
        }
    }// call request permission

    /**
     * Returns false at the first permission that is denied or would show a rationale; below
     * Android M, or for an empty array, it returns true.
     */
    public boolean checkDangerousPermissions(String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Hook for subclasses; the base version ignores the result and returns false.
     */
    public boolean handlePermissionResult(int requestCode, boolean isAllRight, boolean isNecessaryRight) {
        return false;
    }

    /**
     * Returns true at the first permission that is denied and would show no rationale; below
     * KitKat it always returns true.
     */
    public boolean checkDangerousPermissionsNotNOtifyAgain(String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Opens this app's system details page; returning from it reaches onActivityResult with
     * ACTIVITY_REQUEST_CODE_SETTINGS, which calls closeApplicationSettingsCallback.
     */
    public void openApplicationSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getApplicationContext().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_SETTINGS);
    }

    public void closeApplicationSettingsCallback() {
    }
}
