/*
 * Subclass of FCCommonActivity that adds no behavior of its own.
 */
package com.q360.fastconnect.ui;

import android.os.Bundle;

import com.q360.common.module.ui.FCCommonActivity;

public class FCH5Activity extends FCCommonActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
