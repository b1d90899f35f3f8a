/*
 * Runs updateKeysLoop and the key-fetch callback chain under Robolectric, against an
 * IotCloudServer stub and the push counts that ShadowGodSees keeps for each serial. The first test
 * waits for QHVCNet's local server and then starts the loop on Dispatchers.Default. It moves the
 * main looper clock forward until at least three pushes are counted, cancels the loop, and checks
 * that more clock steps add no pushes. The second test points DeviceHelper.HOST at a host where no
 * cloud answers and expects the failure to reach onFail for the session.
 */
package com.qihoo.iot.qvideosurveillance.api

import android.os.Looper
import com.qihoo.iot.qvideosurveillance.QVSPlayCallbackAdapter
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue
import com.qihoo.qiotlink.bean.KeysBean
import com.qihoo.qiotlink.config.QIotLinkInitConfig
import com.qihoo.qiotlink.config.QilManagerConfig
import com.qihoo.qiotlink.manager.DeviceHelper
import com.qihoo.qiotlink.manager.QilManager
import com.qihoo.qiotlink.stub.IotCloudServer
import com.qihoo.videocloud.IQHVCPlayerAdvanced
import com.qihoo.videocloud.api.QHVCNet
import com.qihoo.videocloud.godsees.ShadowGodSees
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateKeysLoopTest {

    /** With the video SDK up, the keys go to the camera every interval until the loop is cancelled. */
    @Test
    fun keysArePushedEachIntervalUntilCancelled() {
        val cloud = IotCloudServer(0)
        try {
            DeviceHelper.HOST = cloud.host
            QilManagerConfig.setTOKEN("")
            QilManager.getInstance().init(RuntimeEnvironment.getApplication(),
                QIotLinkInitConfig.Builder().setAppKey("key").setAppSecret("secret").build())
            val keys = KeysBean()
            keys.data = keys.Data()
            // Only the licence serial is filled in, and it is the key under which ShadowGodSees
            // counts the pushes read below.
            keys.data.license = keys.data.License().apply { sn = "snLoop" }
            val value = QHVCSdkValue().apply { internal = 1 }
            // the loop waits on the clock: each step here lets one interval pass
            fun step() { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }
            // Waits at most 200 steps for the local server to start; if it never starts, the loop
            // is still launched and the push-count assertion fails instead.
            for (i in 0 until 200) if (!QHVCNet.isStartLocalServer()) step()
            // One index, 1, and one key, k1, make up the code book. The loop runs off the main
            // thread so that the test thread can keep moving the looper clock.
            val loop = CoroutineScope(Dispatchers.Default).launch { updateKeysLoop(keys, intArrayOf(1), arrayOf("k1"), value) }
            // Each pass that still sees fewer than three pushes advances the clock by 500 ms, at
            // most 200 passes, or about 10 s of real sleep.
            for (i in 0 until 200) if (ShadowGodSees.keyUpdates("snLoop") < 3) step()
            // cancelAndJoin returns only after the coroutine has completed, so no push can land
            // between the cancellation and the count read next.
            runBlocking { loop.cancelAndJoin() }
            val pushed = ShadowGodSees.keyUpdates("snLoop")
            assertTrue("pushed $pushed", pushed >= 3)
            // Six more steps give a running loop six more intervals, so an unchanged count shows
            // that the cancelled loop pushes nothing more.
            repeat(6) { step() }
            assertEquals(pushed, ShadowGodSees.keyUpdates("snLoop"))
        } finally {
            // The stub is stopped even when an assertion or the setup fails.
            cloud.stop()
        }
    }

    /** A key request that can't reach the cloud ends in the caller's onFail, and no session opens. */
    @Test
    fun unreachableKeysReachOnFail() {
        // No cloud answers at this host, so the licence request can only fail.
        DeviceHelper.HOST = "http://127.0.0.1:9"
        QilManager.getInstance().init(RuntimeEnvironment.getApplication(),
            QIotLinkInitConfig.Builder().setAppKey("key").setAppSecret("secret").build())
        val failed = mutableListOf<String>()
        val value = QHVCSdkValue().apply {
            sessionId = "s1"
            callback = object : QVSPlayCallbackAdapter() {
                override fun onSuccess(sessionId: String, qhvcPlayer: IQHVCPlayerAdvanced, qhvcSdkValue: QHVCSdkValue) {}
                override fun onPlayerPrepared(sessionId: String, qhvcPlayer: IQHVCPlayerAdvanced) {}
                override fun onFail(sessionId: String, code: Int, msg: String, throwable: Throwable?) { failed.add(sessionId) }
            }
        }
        // The value's sessionId, s1, is what onFail receives and records.
        val start = StartSuccessCallback(QVSsdkInternal(), value, RuntimeEnvironment.getApplication(), 0, 0)
        QilManager.getInstance().getLicenseCodebookWithProductkey("pk1", "dn1", QVSsdkInternalStartServiceStartSuccess1OnSuccess1(start))
        // Polls up to 200 times, idling the main looper each time so that anything posted there
        // runs before failed is checked again.
        for (i in 0 until 200) if (failed.isEmpty()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        // Exactly one failure for s1. onSuccess and onPlayerPrepared record nothing, so an opened
        // session would leave the list empty.
        assertEquals(listOf("s1"), failed)
    }
}
