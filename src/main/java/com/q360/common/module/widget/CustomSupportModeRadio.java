/*
 * An image view that serves as a checkable mark: the Checkable methods track one boolean, and
 * setChecked swaps the picture between a single drawable when checked and no image when unchecked.
 */
package com.q360.common.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.q360.fastconnect.R;

public class CustomSupportModeRadio extends AppCompatImageView implements Checkable {

    public CustomSupportModeRadio(Context context) {
        super(context);

    }

    public CustomSupportModeRadio(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSupportModeRadio(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean checked;

    @Override
    public void setChecked(boolean checked) {
        // Returns early when the state is unchanged, so repeated calls do not reload the image
        // resource.
        if (checked == this.checked) {
            return;
        }
        this.checked = checked;
        // Resource id 0 clears the image, so an unchecked view shows nothing.
        setImageResource(checked ? R.drawable.fc_ic_upload_log_step : 0);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
    }
}
