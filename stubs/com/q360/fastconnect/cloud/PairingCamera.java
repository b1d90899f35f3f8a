// Stands in for a Wi-Fi camera being paired (a device, not to be had here): it takes the pairing
// code from the QR code the phone shows (ZXing core reads it) or from the sound the phone plays
// (the tones that the sound-wave codec stand-in ShadowSoundBirdHandler writes, one nibble each,
// told by their pitch), and reports online with it to the pairing cloud stand-in.
package com.q360.fastconnect.cloud;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PairingCamera {
    private final PairingCloudServer cloud;
    private final String pk, dn;

    public PairingCamera(PairingCloudServer cloud, String pk, String dn) {
        this.cloud = cloud;
        this.pk = pk;
        this.dn = dn;
    }

    /** Reads the QR code (version, then ssid, password and code, each after its length char) and reports in. */
    public boolean scan(Bitmap qr) throws Exception {
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        String field = null;
        for (int at = 1, i = 0; i < 3; i++) {
            char c = text.charAt(at++);
            int n = c <= '9' ? c - '0' : c - 'A' + 10;
            field = text.substring(at, at + n);
            at += n;
        }
        return cloud.report(field, pk, dn);
    }

    /** Hears the sound (a WAV file), then reads the code from its tag-length-value records (tag 8) and reports in. */
    public boolean hear(File wav) throws Exception {
        ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int rate = in.getInt(24), size = in.getShort(34) / 8, tone = rate / 25, high = -1;
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        for (int at = 44; at + tone * size <= in.limit(); at += tone * size) {
            int crossings = 0;
            for (int s = 1; s < tone; s++) {
                if ((sample(in, at + (s - 1) * size, size) < 0) != (sample(in, at + s * size, size) < 0)) crossings++;
            }
            if (crossings == 0) break; // the silence after the message
            int nibble = (int) Math.round((crossings / 2.0 * rate / tone - rate / 16.0) / (rate / 48.0));
            if (high < 0) {
                high = nibble;
            } else {
                message.write(high << 4 | nibble);
                high = -1;
            }
        }
        byte[] m = message.toByteArray();
        for (int i = 0; i + 1 < m.length; i += 2 + m[i + 1]) {
            if (m[i] == 8) return cloud.report(new String(m, i + 2, m[i + 1], StandardCharsets.UTF_8), pk, dn);
        }
        return false;
    }

    private static int sample(ByteBuffer in, int at, int size) {
        return size == 1 ? (in.get(at) & 0xFF) - 128 : in.getShort(at);
    }
}
