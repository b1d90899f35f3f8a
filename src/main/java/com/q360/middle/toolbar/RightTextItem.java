/*
 * Wraps a text label as a toolbar action. The constructors store the color, text, enabled flag,
 * view, margin and action type, then init pushes them onto the TextView with id action inside the
 * action view. The toolbar reads the item back through getView, getType and isEnabled.
 */
package com.q360.middle.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.q360.fastconnect.R;
import com.q360.middle.util.DensityUtils;

public class RightTextItem extends BaseToolbarAction {

    /**
     * Color resource ID, turned into a color int in init; the Context constructor uses
     * color_444444.
     */
    private int colorRes;
    private String text;
    private int rightMargin = 0;

    private TextView textView;

    public RightTextItem(int colorRes, String text, boolean enabled, View actionView, int rightMargin, ToolbarAction.ActionType actionType) {
        this.colorRes = colorRes;
        this.text = text;
        this.enabled = enabled;
        this.actionView = actionView;
        this.actionType = actionType;
        this.rightMargin = rightMargin;
        // init must run after every field is assigned, since it reads text, enabled, colorRes,
        // rightMargin and actionView.
        init();
    }

    public RightTextItem(int colorRes, String text, boolean enabled, View actionView, ToolbarAction.ActionType actionType) {
        this.colorRes = colorRes;
        this.text = text;
        this.enabled = enabled;
        this.actionView = actionView;
        this.actionType = actionType;
        this.rightMargin = 0;
        init();
    }

    public RightTextItem(Context context, boolean enabled, String text, int rightMargin, ToolbarAction.ActionType actionType) {
        // Inflates toolbar_right_text_layout with no parent, so the returned view is not attached
        // to anything until the toolbar adds it.
        this(R.color.color_444444, text, enabled, LayoutInflater.from(context).inflate(R.layout.toolbar_right_text_layout, null), rightMargin, actionType);
    }

    private void init() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // actionView must contain a TextView with id action; otherwise findViewById yields null
        // and the next line throws.
        textView = actionView.findViewById(R.id.action);
        textView.setText(text);
        textView.setEnabled(enabled);
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), getColorRes()));
        // The margin goes through DensityUtils.dip2px with the text view's context before use,
        // because LayoutParams margins are in pixels.
        params.rightMargin = DensityUtils.dip2px(textView.getContext(), rightMargin);
        textView.setLayoutParams(params);
    }

    public int getColorRes(){
        return colorRes;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }


    @Override
    public void onAttach(CustomToolbar toolbar) {

    }

    @Override
    public void onClick(View view) {

    }


    @Override
    public View getView() {
        return actionView;
    }


    @Override
    public ToolbarAction.ActionType getType() {
        return actionType;
    }
}
