/*
 * Base of the input rows: the constructor looks up a container and an edit text by id in the
 * page's root view, and the methods read, write, hint, place the caret in and show or hide them.
 */
package com.qihoo360.accounts.ui.widget;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.accounts.ui.base.ViewFragment;

/**
 * One input row of a page (its container and edit text, found by id in the page's view).
 */
public abstract class InputLayout {

    protected final ViewFragment mViewFragment;
    protected final View mLayout;
    protected final EditText mEditText;

    public InputLayout(ViewFragment fragment, View root, int layoutId, int editId) {
        mViewFragment = fragment;
        // Looked up once here, so the ids must exist in root; findViewById returns null for a
        // missing id, and that null only surfaces when a method later uses the field.
        mLayout = root.findViewById(layoutId);
        mEditText = (EditText) root.findViewById(editId);
    }

    public EditText getInputEditText() {
        return mEditText;
    }

    public String getInputValue() {
        Editable text = mEditText.getText();
        // Never returns null: a null Editable gives "".
        return text == null ? "" : text.toString();
    }

    public void setInputValue(String value) {
        mEditText.setText(value);
    }

    public void setInputEditTextHint(String hint) {
        mEditText.setHint(hint);
    }

    public void setInputEditTextSelection(int index) {
        mEditText.setSelection(index);
    }

    public void setVisibility(int visibility) {
        mLayout.setVisibility(visibility);
    }

    public boolean isVisible() {
        // Both INVISIBLE and GONE count as not visible.
        return mLayout.getVisibility() == View.VISIBLE;
    }
}
