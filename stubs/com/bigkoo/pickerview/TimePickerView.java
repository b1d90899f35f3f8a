// Stand-in for Android-PickerView's time picker (com.bigkoo.pickerview), which is not served:
// android's DatePickerDialog for the date part the app asks for.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private final Builder builder;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(builder.context, null,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, builder.cancelText, (d, w) -> d.dismiss());
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, builder.submitText, (d, w) -> {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(dialog.getDatePicker().getYear(), dialog.getDatePicker().getMonth(),
                    dialog.getDatePicker().getDayOfMonth());
            builder.listener.onTimeSelect(picked.getTime(), null);
        });
        dialog.show();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    /** Only the year, month and day are picked; hours, minutes and seconds stay 0. */
    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private String cancelText = "Cancel", submitText = "OK";

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * The flags are ignored in this stub, which always opens a date-only dialog. In
         * Android-PickerView they choose which wheels the picker shows.
         */
        public Builder setType(boolean[] type) {
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            submitText = text;
            return this;
        }

        /**
         * Ignored here; in the library this sets whether unit labels appear only on the centre
         * item.
         */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
