package com.q360.middle.viper.ui.intent;

import android.content.Intent;

/**
 * A fragment that wants the intents its host activity receives again.
 */
public interface IntentListener {
    void onNewIntent(Intent intent);
}
