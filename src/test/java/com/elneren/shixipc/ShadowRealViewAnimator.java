package com.elneren.shixipc;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own ViewAnimator run (registered in robolectric.properties in place of
 * Robolectric's shadow, whose setDisplayedChild doesn't wrap the index as Android does: the messages
 * tab's week strip, added at index 0 of its ViewFlipper, stayed hidden).
 */
@Implements(ViewAnimator.class)
public class ShadowRealViewAnimator extends ShadowViewGroup {
}
