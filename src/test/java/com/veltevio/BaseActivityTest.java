/*
 * Drives BaseActivity's text input panel, the CameraManager album, camera and crop flow, and the
 * permission and settings helpers inside a Robolectric activity. The two shadows replace the
 * native calls of TextInputPanel and CameraManager so that what the game would receive is recorded
 * in sNative in order. GameActivity subclasses the app's activity to record permission results and
 * the settings-closed callback. Much of the work is posted to the main looper, so the tests idle
 * it after each step, and results are delivered back through ShadowActivity.receiveResult.
 */
package com.veltevio;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.feijiangame.xxgamecn.AppActivity;
import com.veltevio.jni.camera.CameraManager;
import com.veltevio.view.textinput.TextInputPanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.veltevio",
        shadows = {BaseActivityTest.ShadowPanel.class, BaseActivityTest.ShadowCamera.class})
public class BaseActivityTest {
    // Static because the shadowed native methods are static; cleared in setUp so each test sees
    // only its own calls.
    static final List<String> sNative = new ArrayList<>();

    // what the C++ game receives from the text panel / the camera
    @Implements(TextInputPanel.class)
    public static class ShadowPanel extends org.robolectric.shadows.ShadowDialog {
        @Implementation
        protected static void nativeTextConfirmed(String text) { sNative.add("text:" + text); }
    }

    @Implements(CameraManager.class)
    public static class ShadowCamera {
        @Implementation
        protected static void nativeCaptured(String path) { sNative.add("captured:" + path); }
    }

    // Records each permission result as requestCode:isAllRight:isNecessaryRight, and the settings
    // return, so the tests can compare them as strings.
    public static class GameActivity extends AppActivity {
        final List<String> results = new ArrayList<>();
        @Override
        public boolean handlePermissionResult(int requestCode, boolean isAllRight, boolean isNecessaryRight) {
            results.add(requestCode + ":" + isAllRight + ":" + isNecessaryRight);
            return true;
        }
        @Override
        public void closeApplicationSettingsCallback() { results.add("settings closed"); }
    }

    private GameActivity activity;

    @Before
    public void setUp() {
        sNative.clear();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Lets startup work that setup posted to the main looper run before a test begins.
        idle();
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void textInputShowsAttributesAndConfirmSendsText() {
        // The panel should open with "abc" as text, "name" as hint and a length limit of 5.
        BaseActivity.showTextInput("abc", "name", 5, false);
        idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof TextInputPanel && panel.isShowing());
        EditText edit = findEdit(panel);
        assertEquals("abc", edit.getText().toString());
        assertEquals("name", edit.getHint().toString());
        // The length limit is expected to be the first input filter on the field.
        assertEquals(5, ((InputFilter.LengthFilter) edit.getFilters()[0]).getMax());
        BaseActivity.setTextInputReturnType(EditorInfo.IME_ACTION_DONE);
        BaseActivity.setTextInputInputType(InputType.TYPE_CLASS_NUMBER);
        // The setters take effect on the panel already showing once the looper has run.
        idle();
        assertEquals(EditorInfo.IME_ACTION_DONE, BaseActivity.getTextInputReturnType());
        assertEquals(EditorInfo.IME_ACTION_DONE, edit.getImeOptions());
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());

        edit.setText("hello");
        // The done action must pass the current text to native and close the panel.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals("[text:hello]", sNative.toString());
        assertFalse(panel.isShowing());

        // Empty text with limit 0 still opens a panel; closeTextInput then hides it.
        BaseActivity.showTextInput("", "", 0, true);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        BaseActivity.closeTextInput();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static EditText findEdit(Dialog d) {
        // The field is taken as the first child of the first child of the dialog's content view.
        android.view.ViewGroup root = (android.view.ViewGroup) d.findViewById(android.R.id.content);
        return (EditText) ((android.view.ViewGroup) root.getChildAt(0)).getChildAt(0);
    }

    // BaseActivity's CropThread waits 1 s (real time) before asking for the crop
    private ShadowActivity.IntentForResult nextCrop(ShadowActivity sa) throws InterruptedException {
        // Sleeps 1.5 s so the crop thread's one-second wait has passed, then lets 2 s of looper
        // time run so the crop request it posted is started.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        // Request code 999 is the crop; 998 and 997 are the camera and the album.
        assertEquals(999, crop.requestCode);
        assertSharedFile(crop.intent, "crop.jpg");
        return crop;
    }

    // the temp file goes out as a content:// URI of the app's FileProvider, readable and writable
    private static void assertSharedFile(Intent intent, String name) {
        Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        assertEquals("com.feijiangame.xxgamecn.fileprovider", out.getAuthority());
        assertEquals(name, out.getLastPathSegment());
        // Both grant flags must be set; masking keeps other flags on the intent from affecting the
        // check.
        int grant = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grant, intent.getFlags() & grant);
    }

    @Test
    public void albumAndCameraRequestsFailuresAndCrop() throws Exception {
        ShadowActivity sa = shadowOf(activity);
        // The album intent is kept so results can be delivered to it later.
        CameraManager.openPhotoAlbum();
        Intent album = sa.getNextStartedActivityForResult().intent;
        CameraManager.openCamera();
        ShadowActivity.IntentForResult camera = sa.getNextStartedActivityForResult();
        assertEquals(998, camera.requestCode);
        assertSharedFile(camera.intent, "camera.jpg");

        // A cancelled album result, whose code is 0, shows the select-failed text followed by
        // "(0)".
        sa.receiveResult(album, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(activity.getString(activity.getResources().getIdentifier("camera_select_failed",
                "string", activity.getPackageName())) + "(0)", ShadowToast.getTextOfLatestToast());
        // An unknown result code, here 7, shows the snap-failed text with "(7)".
        sa.receiveResult(camera.intent, 7, null);
        idle();
        assertEquals(activity.getString(activity.getResources().getIdentifier("camera_snap_failed",
                "string", activity.getPackageName())) + "(7)", ShadowToast.getTextOfLatestToast());

        Uri picked = Uri.parse("content://media/external/images/media/1");
        CameraManager.openPhotoAlbum();
        assertEquals(997, sa.getNextStartedActivityForResult().requestCode);
        sa.receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        ShadowActivity.IntentForResult crop = nextCrop(sa);
        assertEquals(picked, crop.intent.getData());
        // The crop asks for an output width of 512.
        assertEquals(512, crop.intent.getIntExtra("outputX", 0));
        File cropped = new File(activity.getExternalCacheDir(), "crop.jpg");
        // A one-byte file stands for the crop app's output, so the crop file exists when the
        // result arrives.
        Files.write(cropped.toPath(), new byte[]{1}); // what the crop app writes
        // A successful crop sends the crop file's absolute path to native.
        sa.receiveResult(crop.intent, Activity.RESULT_OK, null);
        idle();

        // camera -> crop of the camera file, cancelled: the game hears "", not the last picture
        sa.receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        crop = nextCrop(sa);
        assertEquals("camera.jpg", crop.intent.getData().getLastPathSegment());
        sa.receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        idle();
        // Both native calls in order: the crop file path from the album flow, then an empty path
        // from the cancelled camera crop.
        assertEquals("[captured:" + cropped.getAbsolutePath() + ", captured:]", sNative.toString());
    }

    @Test
    public void albumResultReachingARecreatedActivityBeforeNativeInit() {
        BaseActivity.sHandler = null; // the process was killed while the album was open
        // create() only: the activity is not started or resumed, and the handler set to null above
        // stays unset.
        ShadowActivity sa = shadowOf(Robolectric.buildActivity(GameActivity.class).create().get());
        CameraManager.openPhotoAlbum();
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        // The failure toast still appears, ending in the result code "(0)".
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(0)"));
    }

    @Test
    public void permissionsAndSettings() {
        String[] all = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};
        String[] necessary = {Manifest.permission.CAMERA};
        // True before any request; false later, after CAMERA has been granted and requested again.
        assertTrue(activity.checkDangerousPermissionsNotNOtifyAgain(necessary));
        activity.requestDangerousPermissions(all, necessary, 7);
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Nothing is reported until the permission result comes back.
        assertTrue(activity.results.isEmpty());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Grant results 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED, so not all were
        // granted but the necessary CAMERA was: "7:false:true".
        activity.onRequestPermissionsResult(7, all, new int[]{0, -1});
        assertEquals("[7:false:true]", activity.results.toString());

        activity.requestDangerousPermissions(all, necessary, 8);
        // With CAMERA already granted, the second request reports its result at once, with no
        // result delivered by the test.
        assertEquals("8:false:true", activity.results.get(1));
        assertFalse(activity.checkDangerousPermissionsNotNOtifyAgain(necessary));

        activity.openApplicationSetting();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        // A cancelled return from the app settings screen reaches
        // closeApplicationSettingsCallback.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("settings closed", activity.results.get(2));
    }
}
