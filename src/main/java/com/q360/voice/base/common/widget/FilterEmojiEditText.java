/*
 * Defines an AppCompatEditText subclass carrying a shared InputFilter that refuses any inserted
 * text containing surrogate or other-symbol characters, which covers most emoji.
 */
package com.q360.voice.base.common.widget;

import android.text.InputFilter;
import android.text.Spanned;

import androidx.appcompat.widget.AppCompatEditText;

public class FilterEmojiEditText extends AppCompatEditText {


    private static InputFilter emojiFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            for (int index = start; index < end; index++) {
                int type = Character.getType(source.charAt(index));
                // One bad char rejects the whole insertion. Pasting "hi" plus an emoji stores
                // nothing, because returning "" replaces the range and returning null keeps it.
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }
    };

    protected FilterEmojiEditText() {
        super(null);
    }
}
