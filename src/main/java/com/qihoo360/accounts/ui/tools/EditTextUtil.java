/*
 * Wires EditText behaviour for the input pages: the keyboard's submit key running an action, a
 * button whose enabled state follows the inputs, a delete button tied to the text, and focus with
 * the cursor at the end plus the soft keyboard. The helpers install listeners on the given views
 * and keep no state of their own; setting an editor-action listener replaces any earlier one on
 * that field.
 */
package com.qihoo360.accounts.ui.tools;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.accounts.ui.widget.InputLayout;

public class EditTextUtil {

    /**
     * Work run when the keyboard submits.
     */
    public interface Action {
        void execute();
    }

    /**
     * The keyboard's enter/done in any of the inputs runs the action.
     */
    public static void setKeyEnter(Context context, final Action action, InputLayout... inputs) {
        // Every input gets its own listener wrapping the same action, so submit from any field
        // runs it.
        for (InputLayout input : inputs) {
            input.getInputEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // IME actions arrive with a null event, hardware enter with one; returning
                    // true consumes the key, false lets other handling go on.
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                            || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        action.execute();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The button is enabled only while every visible input holds text.
     */
    public static void setButtonStateChanged(final View button, final InputLayout[] inputs) {
        // One watcher shared by all inputs, so a change in any field re-evaluates every field.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean enable = true;
                for (InputLayout input : inputs) {
                    // A hidden input counts as filled: visible account filled plus hidden captcha
                    // empty gives enabled, but any visible empty field disables.
                    enable &= !input.isVisible() || input.getInputValue().length() > 0;
                }
                button.setEnabled(enable);
            }
        };
        for (InputLayout input : inputs) {
            input.getInputEditText().addTextChangedListener(watcher);
        }
        // Sets the starting state before any typing; passing null works because the body never
        // reads its argument.
        watcher.afterTextChanged(null);
    }

    /**
     * The delete button clears the text and shows only while there is text; enter runs the
     * action, if there is one.
     */
    public static void setEditTextDelEventWithAction(Context context, final EditText editText, final View delView, final Action action) {
        // Set from the current text now, since the watcher only reacts to later changes.
        delView.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the watcher, which then hides this delete view.
                editText.setText("");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                delView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        if (action != null) {
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                            || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        // A key press sends down and up; acting only on down runs the action once,
                        // while up is still consumed.
                        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                            action.execute();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Puts the cursor after the last character.
     */
    public static void selectionEnd(EditText editText) {
        editText.setSelection(editText.length());
    }

    public static void setViewFocus(EditText editText) {
        editText.requestFocus();
        selectionEnd(editText);
    }

    /**
     * Focus comes first so the soft keyboard attaches to this field; SHOW_IMPLICIT is a request
     * the system may decline.
     */
    public static void setKeyBoardVisiable(Context context, EditText editText) {
        setViewFocus(editText);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
