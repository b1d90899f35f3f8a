/*
 * Checks the PermissionResult constructor that merges a list of per-permission results into one,
 * first for a mixed list and then for a list where every entry is granted.
 */
package com.q360.fastconnect.api.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class PermissionResultTest {

    /** Several answers combine into one: names joined by ", ", granted only if all are, rationale if any asks. */
    @Test
    public void combinedResult() {
        // B is denied and asks for rationale, so the merged result is not granted and does ask for
        // rationale, even though A and C are granted.
        PermissionResult combined = new PermissionResult(Arrays.asList(
                new PermissionResult("A", true, false),
                new PermissionResult("B", false, true),
                new PermissionResult("C", true, false)));
        assertEquals("A, B, C", combined.name);
        assertFalse(combined.granted);
        assertTrue(combined.shouldShowRationale);

        // With every entry granted and none asking, the merge gives granted true and rationale
        // false.
        PermissionResult allGranted = new PermissionResult(Arrays.asList(
                new PermissionResult("A", true, false), new PermissionResult("B", true, false)));
        assertTrue(allGranted.granted);
        assertFalse(allGranted.shouldShowRationale);
    }
}
