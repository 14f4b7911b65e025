package com.veltevio.jni.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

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
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile()));
        start(intent, REQUEST_CAMERA);
    }

    // uri == null: crop the camera temp file
    public static void cropPicture(Uri uri, int outW, int outH) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri != null ? uri : Uri.fromFile(cameraFile()), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outW);
        intent.putExtra("outputY", outH);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile()));
        intent.putExtra("outputFormat", "JPEG");
        start(intent, REQUEST_CROP);
    }

    // tells C++ the cropped picture is ready ("" when the crop produced no file)
    public static void capturedNotify() {
        File file = cropFile();
        nativeCaptured(file.exists() ? file.getAbsolutePath() : "");
    }

    private static native void nativeCaptured(String path);
}
