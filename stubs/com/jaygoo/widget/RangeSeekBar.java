// Stand-in for RangeSeekBar (com.jaygoo.widget), which is not served: android's SeekBar with one
// thumb (the left one); its range comes from android:max in the layout.
package com.jaygoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class RangeSeekBar extends SeekBar {
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onRangeChanged(RangeSeekBar.this, progress, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(RangeSeekBar.this, true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(RangeSeekBar.this, true);
            }
        });
    }

    public void setProgress(float value) {
        setProgress((int) value);
    }

    public SeekBar getLeftSeekBar() {
        return this;
    }
}
