/*
 * Exposes the Android view that stylers read a context from and then restyle.
 */
package com.q360.common.module.style;

import android.view.View;

public interface ViewProvider {
    View getView();
}
