/*
 * Contract for showing a short text message in a given context.
 */
package com.qihoo360.accounts.ui.base.v;

import android.content.Context;

public interface IToast {

    void showToast(Context context, String message);
}
