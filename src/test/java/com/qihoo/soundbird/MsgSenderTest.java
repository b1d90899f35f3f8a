package com.qihoo.soundbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MsgSenderTest {

    private final int[] result = {0, 0};
    private final MsgSenderListener listener = new MsgSenderListener() {
        @Override public void onSendFinished() { result[0]++; }
        @Override public void onSendError(int errorCode, Throwable throwable) { result[1] = errorCode; }
    };

    /** Wi-Fi details become a WAV file that the player plays to its end. */
    @Test
    public void sendsWifiDetailsAsSound() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        File wav = new File(context.getCacheDir(), "wifi.wav");
        new MsgSender(context, listener).start("{\"s\":\"HomeNet\",\"p\":\"pass1234\"}", wav.getPath());

        try (RandomAccessFile in = new RandomAccessFile(wav, "r")) {
            byte[] head = new byte[4];
            in.readFully(head);
            assertEquals("RIFF", new String(head, "US-ASCII"));
            in.seek(40);
            // 3 loops of 30 bytes, 2 tones of 40 ms each, 200 ms gaps, 16-bit samples at 48 kHz
            assertEquals(3 * (30 * 2 * 1920 + 9600) * 2, Integer.reverseBytes(in.readInt()));
        }
        assertEquals(0, result[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, result[0]);
        assertEquals(0, result[1]);
    }

    /** A send that the listener starts when the last one finished plays to its end too. */
    @Test
    public void sendStartedOnFinishPlaysToItsEnd() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        File wav = new File(context.getCacheDir(), "again.wav");
        MsgSender sender = new MsgSender(context);
        sender.setSenderListener(new MsgSenderListener() {
            @Override public void onSendFinished() { if (++result[0] == 1) sender.start("again", wav.getPath()); }
            @Override public void onSendError(int errorCode, Throwable throwable) { result[1] = errorCode; }
        });
        sender.start("{\"s\":\"HomeNet\",\"p\":\"pass1234\"}", wav.getPath());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(2, result[0]);
        assertEquals(0, result[1]);
    }

    /** A file that can't be written is reported as a create-file error and nothing plays. */
    @Test
    public void unwritableFileReportsCreateError() {
        new MsgSender(RuntimeEnvironment.getApplication(), listener).start("x", "/nonexistent/dir/a.wav");
        assertEquals(SoundBirdConstant.SDK_SEND_ERR_CREATE_FILE, result[1]);
        assertEquals(0, result[0]);
    }

    /** A sound file the player can't open is reported as a play error, not as sent. */
    @Test
    public void unplayableFileReportsPlayError() {
        Context context = RuntimeEnvironment.getApplication();
        File wav = new File(context.getCacheDir(), "bad.wav");
        ShadowMediaPlayer.addException(DataSource.toDataSource(wav.getPath()), new IOException("unsupported"));
        // as on a phone: a call in the wrong state ends in an error, then completion
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        new MsgSender(context, listener).start("{\"s\":\"HomeNet\",\"p\":\"pass1234\"}", wav.getPath());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(SoundBirdConstant.SDK_SEND_ERR_PLAY, result[1]);
        assertEquals(0, result[0]);
    }
}
