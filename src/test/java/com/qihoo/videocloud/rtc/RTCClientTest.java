/*
 * Drives the RTCClient singleton through start and stop with the signaling gateway shadowed, so
 * ShadowQHVCRtcGateway records the sessions it opens. start must switch the phone to communication
 * mode at once and, asynchronously, open one session whose offer carries the "ARDAMSa0" audio
 * track. stop must close it, report success once and put audio back in normal mode. The local
 * await polls a condition up to 500 times with 10 ms sleeps, about 5 seconds, then asserts it.
 */
package com.qihoo.videocloud.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.qihoo.videocloud.gateway.ShadowQHVCRtcGateway;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTCClientTest {

    /**
     * Unlike the looper-idling waits in other tests, this only sleeps, so it suits conditions that
     * other threads make true.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A talk puts the phone in call mode, offers its microphone track to the gateway and gets its
     * answer; stop closes the gateway session, says so and gives the phone its audio back.
     */
    @Test
    public void talkOpensAndClosesAGatewaySession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        List<String> results = new ArrayList<>();
        QHVCCallback<String> callback = new QHVCCallback<String>() {
            @Override public void onSuccess(String data) { results.add(data); }
            @Override public void onFailed(int errCode, String errMsg) { results.add(errCode + " " + errMsg); }
        };
        RTCClient rtc = RTCClient.getInstance();
        rtc.start(app, "sid1", null, null, 20, "pk1", null, callback);
        // Checked right after start, so the mode switch must happen before start returns.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        await(() -> ShadowQHVCRtcGateway.openSessions().size() == 1);
        // The session offer must carry the microphone track, identified by this track id.
        assertTrue(ShadowQHVCRtcGateway.openSessions().get(0).contains("ARDAMSa0"));
        assertTrue(rtc.muteLocalAudioStream(true));

        rtc.stop(callback);
        await(() -> results.size() == 1);
        // Exactly one callback result, the text "success" from onSuccess, and no failure.
        assertEquals("[success]", results.toString());
        assertEquals(0, ShadowQHVCRtcGateway.openSessions().size());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }
}
