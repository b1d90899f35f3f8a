/*
 * Renders the Wi-Fi pairing settings through QRCodePresenter into a Bitmap and decodes it back
 * with ZXing to check the exact text it carries. The view contract is an anonymous class that only
 * keeps the bitmap passed to showQRCode; its other methods return null or do nothing. The bitmap
 * is read right after generateQRCode with no looper run, so showQRCode must already have been
 * called by then.
 */
package com.q360.fastconnect.api.logic.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.q360.common.module.sender.bean.FCSendNetInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QRCodePresenterTest {

    /** Job: the phone shows the Wi-Fi settings as a QR code that the camera reads. */
    @Test
    public void qrCodeCarriesTheWifiSettings() throws Exception {
        FCSendNetInfo netInfo = new FCSendNetInfo();
        netInfo.setWifi_ssid("Home");
        netInfo.setWifi_psk("12345678");
        netInfo.setCode("AB12CD");
        netInfo.setRegion("cn");
        netInfo.setIot_tls_port(8883);

        // A single-element array lets the anonymous view hand the bitmap back.
        final Bitmap[] shown = new Bitmap[1];
        QRCodePresenter presenter = new QRCodePresenter(RuntimeEnvironment.getApplication(), new QRCodeViewContract() {
            @Override public TextView getTipView() { return null; }
            @Override public View createView(Context context) { return null; }
            @Override public void onDestroy() { }
            @Override public void showLoading() { }
            @Override public void showError() { }
            @Override public void showQRCode(Bitmap bitmap) { shown[0] = bitmap; }
        });
        presenter.setNetInfo(netInfo);
        presenter.generateQRCode();

        Bitmap bitmap = shown[0];
        assertNotNull(bitmap);
        // RGBLuminanceSource takes ARGB ints row by row, so all pixels are copied with a stride
        // equal to the width.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // QRCodeReader throws if it finds no code, which fails the test. Worked example: "Home"
        // has 4 bytes and gives 4Home, the password gives 812345678, the code gives 6AB12CD, the
        // region gives 2cn, and the 4-digit port 8883 gives 48883.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // version 1, then length-prefixed ssid, password, code and region, then the TLS port
        assertEquals("14Home812345678" + "6AB12CD" + "2cn" + "48883", text);
    }
}
