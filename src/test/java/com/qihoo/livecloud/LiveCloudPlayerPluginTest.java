package com.qihoo.livecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveCloudPlayerPluginTest {

    /** The player plugin loads with its FFmpeg and tools plugins and reports the player's version. */
    @Test
    public void playerPluginLoadsWithItsDependencies() {
        LiveCloudPlayerPlugin plugin = LiveCloudPlayerPlugin.getInstance();
        assertEquals(0, plugin.loadPlugin());
        assertTrue(plugin.isPluginInstalled());
        assertEquals(LiveCloudPlayer.getVersion(), plugin.getPluginVersion());
    }
}
