// Stand-in for the zxing Android library's decode handler (com.google.zxing.decoding), which is
// not served: decodes preview frames with zxing core until one holds a code, then hands it to the
// scan screen's handleDecode(Result, Bitmap).
package com.google.zxing.decoding;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public class CaptureActivityHandler2 extends Handler implements Camera.PreviewCallback {
    private final Activity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running = true;

    public CaptureActivityHandler2(Activity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        reader.setHints(hints);
        CameraManager.get().requestPreviewFrame(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!running || data == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            running = false;
            // The bitmap is always null in this stub. The library's handler passes an image of the
            // decoded frame and decodes on its own thread rather than in the preview callback.
            activity.getClass().getMethod("handleDecode", Result.class, Bitmap.class).invoke(activity, result, null);
        } catch (ReaderException | IllegalArgumentException e) {
            CameraManager.get().requestPreviewFrame(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            reader.reset();
        }
    }

    /**
     * This stub only stops handling further frames and drops queued messages; there is no decode
     * thread to wait for.
     */
    public void quitSynchronously() {
        running = false;
        removeCallbacksAndMessages(null);
    }
}
