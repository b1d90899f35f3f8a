/*
 * Receives a cloud image as an Android Bitmap, or the Exception that prevented it.
 */
package com.qihoo.qiotlink.callback;

import android.graphics.Bitmap;

public interface OnGetCloudImageCallback {

    void onSuccess(Bitmap bitmap);

    void onFailed(Exception e);
}
