/*
 * Checks the static P2PServer lifecycle: after initialize returns 0 a task is keyed by its URL,
 * keeps the duration it was given, and once cancelled getTaskInfo returns an error code that
 * getErrorMsg maps to a message. Before initialize, createTask gives null and settings return an
 * error code. tearDown calls destroy so each test starts uninitialized.
 */
package com.qihoo.videocloud.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class P2PServerTest {

    @After
    public void tearDown() {
        // JUnit fixes no test order, so the uninitialized state the second test needs is restored
        // after every test.
        P2PServer.destroy();
    }

    /** A task made after initialize keeps what it is told and is gone once cancelled. */
    @Test
    public void taskLivesFromCreateToCancel() {
        assertEquals(0, P2PServer.initialize(RuntimeEnvironment.getApplication(), "app", "key", "ch", null));
        String url = "http://127.0.0.1/v.flv";
        // createTask returns the URL itself as the task's key.
        assertEquals(url, P2PServer.createTask(url, 1));
        assertEquals(0, P2PServer.setVideoDuration(url, 5000));
        TaskInfo info = new TaskInfo();
        assertEquals(0, P2PServer.getTaskInfo(url, info));
        assertEquals(5000, info.durationMs);
        String[] cancelled = new String[1];
        P2PServer.cancelTask(url, u -> cancelled[0] = u);
        assertEquals(url, cancelled[0]);
        // After cancel the task is gone; the code returned here is checked by its message.
        int err = P2PServer.getTaskInfo(url, info);
        assertEquals("找不到任务", P2PServer.getErrorMsg(err));
    }

    /** Before initialize no task is made and settings are refused as "not initialized". */
    @Test
    public void callsBeforeInitializeAreRefused() {
        // Before initialize no task is made and null comes back.
        assertNull(P2PServer.createTask("http://127.0.0.1/v.flv", 1));
        // setCacheSize returns an error code, checked through its message.
        assertEquals("模块没有初始化", P2PServer.getErrorMsg(P2PServer.setCacheSize(100)));
    }
}
