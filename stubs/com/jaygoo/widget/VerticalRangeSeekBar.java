// Stand-in for RangeSeekBar's vertical bar (com.jaygoo.widget), which is not served: the layout
// turns it upright (android:rotation).
package com.jaygoo.widget;

import android.content.Context;
import android.util.AttributeSet;

public class VerticalRangeSeekBar extends RangeSeekBar {
    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
