package com.qihoo360.accounts.ui.base;

import android.os.Bundle;

/**
 * Moves between the pages of an AppViewActivity.
 */
public interface IJump {

    void jump(String key, Bundle bundle, boolean clearPreViews);

    void jump(String key, Bundle bundle, int requestCode);
}
