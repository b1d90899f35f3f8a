/*
 * Constants shared by the connect flow: two mode values, the page states a connect screen moves
 * through (scan, connect, bind and sound-wave receive, each with its outcomes), and
 * ErrorCodeMessages, which turns numeric error codes into localized text. The message table is
 * built on the first call from the given Context's string resources. It is then kept in a static
 * field for all later calls.
 */
package com.q360.common.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Keep;

import com.q360.fastconnect.R;

public class FCConst {


    @Keep
    public final static int ACTIVE_WIFI = 0;

    @Keep
    public final static int WIFI = 1;

    @Keep
    public static class PageState {
        public final static int VIEW_STATE_NONE = 0;

        public final static int VIEW_STATE_SCAN_ING = 1;
        public final static int VIEW_STATE_CONNECT_ING = 2;
        public final static int VIEW_STATE_CONNECT_SUCCESS = 3;
        public final static int VIEW_STATE_CONNECT_FAIL = 4;
        public final static int VIEW_STATE_BIND_ING = 5;
        public final static int VIEW_STATE_BIND_SUCCESS = 6;
        public final static int VIEW_STATE_BIND_FAIL = 7;
        public final static int VIEW_STATE_SCAN_BLE_DEVICE_RESULT = 8;
        public final static int VIEW_STATE_SCAN_BLE_EMPTY = 9;

        public final static int VIEW_STATE_RECEIVE_SOUND_SUCCESS = 10;
        public final static int VIEW_STATE_RECEIVE_SOUND_FAIL = 11;
    }

    public static class ErrorCodeMessages {
        /**
         * The table is filled once. Later calls reuse the strings resolved from the first Context,
         * so text resolved in one locale is not refreshed after a locale change.
         */
        private static SparseArray<String> messages;

        public static String getErrorMessage(Context context, int errorCode) {
            // A null context returns an empty string rather than the generic service-error text.
            if (context == null) {
                return "";
            }
            if (messages == null) {
                messages = new SparseArray<>();
                messages.put(1003, context.getString(R.string.BIND_CONNECT_ERROR_CODE));
                messages.put(1001, context.getString(R.string.BIND_WIFI_OTHER_ERROR_CODE));
                messages.put(1004, context.getString(R.string.BIND_WRITE_ERROR_CODE));
                messages.put(1002, context.getString(R.string.BIND_WIFI_PASSWORD_ERROR_CODE));
                messages.put(10001, context.getString(R.string.BIND_FETCH_CODE_ERROR_CODE));
                messages.put(1005, context.getString(R.string.BIND_NOTIFY_ERROR_CODE));
                messages.put(1006, context.getString(R.string.BIND_CONNECT_TIMEOUT_ERROR_CODE));
                messages.put(1007, context.getString(R.string.BIND_WRITE_TIMEOUT_ERROR_CODE));
                messages.put(1008, context.getString(R.string.BIND_BLE_DISCONNECT));

                // Several codes share one message: 1009, 101002, 2004 and 2006 all map to
                // AP_BIND_TIME_OUT.
                messages.put(1009, context.getString(R.string.AP_BIND_TIME_OUT));
                messages.put(101002, context.getString(R.string.AP_BIND_TIME_OUT));

                messages.put(2001, context.getString(R.string.AP_GET_VERSION_TIMEOUT));
                messages.put(2002, context.getString(R.string.AP_GET_SEND_PUBKEY_TIMEOUT));
                messages.put(2003, context.getString(R.string.AP_GET_SEND_ACTIVE_TIMEOUT));
                messages.put(2004, context.getString(R.string.AP_BIND_TIME_OUT));
                messages.put(2006, context.getString(R.string.AP_BIND_TIME_OUT));
                messages.put(2005, context.getString(R.string.AP_CHANGE_HOTSPOT_UNAVAILABLE));

                messages.put(-16, context.getString(R.string.NOT_FIND_DEVICE_ERROR_CODE));
                messages.put(-17, context.getString(R.string.NOT_FIND_DEVICE_MATCH_MODE));

                messages.put(10000, context.getString(R.string.SERVER_TIMESTAMP_ERROR));
            }
            final String msg = messages.get(errorCode);
            // Unknown codes, and codes whose resolved string is empty, fall back to
            // fc_service_error. For example, 1003 returns the BIND_CONNECT_ERROR_CODE text, while
            // 42 returns the generic text.
            return TextUtils.isEmpty(msg) ? context.getString(R.string.fc_service_error) : msg;
        }
    }
}
