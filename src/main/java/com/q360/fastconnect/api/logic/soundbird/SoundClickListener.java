package com.q360.fastconnect.api.logic.soundbird;

import android.view.View;

/**
 * Clicks on the sound-wave page's buttons.
 */
public interface SoundClickListener {
    void onClick(View v);
}
