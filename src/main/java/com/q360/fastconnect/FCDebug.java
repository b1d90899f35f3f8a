package com.q360.fastconnect;

/**
 * Switches the SDK's on-screen debug panels (scan and device timing) on or off.
 */
public class FCDebug {
    private static boolean toggle;

    public static boolean toggle() {
        return toggle;
    }

    public static void setToggle(boolean on) {
        toggle = on;
    }
}
