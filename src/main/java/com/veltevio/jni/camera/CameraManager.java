package com.veltevio.jni.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Album / camera / crop for the C++ game. The openers are called by C++; the results come back
 * through BaseActivity.onActivityResult (997 album, 998 camera, 999 crop).
 */
public class CameraManager {
    public static final int REQUEST_ALBUM  = 997;
    public static final int REQUEST_CAMERA = 998;
    public static final int REQUEST_CROP   = 999;

    private static Activity sActivity = null;

    public static void initFromJava(Activity activity) {
        sActivity = activity;
    }

    private static File cameraFile() {
        return new File(sActivity.getExternalCacheDir(), "camera.jpg");
    }

    private static File cropFile() {
        return new File(sActivity.getExternalCacheDir(), "crop.jpg");
    }

    // the temp files go to other apps as content:// URIs of the app's FileProvider
    private static Uri uriOf(File file) {
        return FileProvider.getUriForFile(sActivity, sActivity.getPackageName() + ".fileprovider", file);
    }

    private static void start(final Intent intent, final int requestCode) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sActivity.startActivityForResult(intent, requestCode);
            }
        });
    }

    // called by C++: pick a picture from the album
    public static void openPhotoAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_ALBUM);
    }

    // called by C++: take a picture into the camera temp file
    public static void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(cameraFile()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAMERA);
    }

    // uri == null: crop the camera temp file; the last crop's file goes first, so a cancelled crop reports ""
    public static void cropPicture(Uri uri, int outW, int outH) {
        cropFile().delete();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri != null ? uri : uriOf(cameraFile()), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outW);
        intent.putExtra("outputY", outH);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(cropFile()));
        intent.putExtra("outputFormat", "JPEG");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CROP);
    }

    // tells C++ the cropped picture is ready ("" when the crop produced no file)
    public static void capturedNotify() {
        File file = cropFile();
        nativeCaptured(file.exists() ? file.getAbsolutePath() : "");
    }

    private static native void nativeCaptured(String path);
}
