// Stand-in for the zxing Android library's camera driver (com.google.zxing.camera), which is not
// served: opens the back camera with android.hardware.Camera and shows its preview.
package com.google.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

public class CameraManager {
    private static CameraManager cameraManager;
    private Camera camera;

    public static void init(Context context) {
        if (cameraManager == null) cameraManager = new CameraManager();
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) throw new IOException("no camera");
        }
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    public void closeDriver() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Turns the torch on or off; false when there is no camera open or it has no torch. */
    public boolean setFlashLight(boolean on) {
        if (camera == null) return false;
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) return false;
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        return true;
    }

    /** Hands the next preview frame to the callback (for the decode handler). */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null) camera.setOneShotPreviewCallback(callback);
    }
}
