// Stand-in for the zxing Android library's bitmap source (com.google.zxing.decoding), which is not
// served: reads the bitmap's pixels into zxing core's RGBLuminanceSource.
package com.google.zxing.decoding;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public class RGBLuminanceSource extends LuminanceSource {
    private final LuminanceSource source;

    public RGBLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        source = new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }
}
