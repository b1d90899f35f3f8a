/*
 * Starts the system camera, gallery picker and crop screen for a result, and turns a picked
 * image's address into a path. Each starter only builds an intent and calls
 * startActivityForResult. The caller's request code is how its onActivityResult tells the three
 * results apart.
 */
package com.qihoo360.accounts.userinfo.settings.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Camera, gallery and crop through the system's apps; the results come back to onActivityResult.
 */
public class PhotoUtils {

    public static void takePicture(Activity activity, Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The write grant lets the camera app save the photo to the caller's output URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void cropImageUri(Activity activity, Uri input, Uri output, int aspectX, int aspectY,
                                    int width, int height, int requestCode) {
        // aspectX and aspectY fix the crop ratio, for example 1 and 1 for a square. outputX and
        // outputY set the output size in pixels. The read and write grants let the crop app read
        // the input and write the JPEG to output.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The file path of a picked image (a "file:" address for a content one), or the address
     * itself when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        // Only content addresses are looked up in MediaStore's DATA column. A file address, a null
        // cursor, no row or a null DATA value falls through to uri.toString().
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return "file://" + cursor.getString(0);
                }
            }
        }
        return uri.toString();
    }
}
