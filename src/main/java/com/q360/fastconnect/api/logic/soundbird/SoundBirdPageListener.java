package com.q360.fastconnect.api.logic.soundbird;

import com.q360.middle.viper.ui.BaseActivity;

/**
 * The sound-wave page: it takes the page's clicks and the host activity's back key.
 */
public interface SoundBirdPageListener extends SoundClickListener, BaseActivity.KeyListener, BaseActivity.BackPressListener {
}
