/*
 * Holds one color int that can only be set through Builder, since the constructor is private.
 */
package com.q360.common.module.api.bean;

import androidx.annotation.Keep;

/**
 * Description:style格式
 */
@Keep
public class StyleFormat {

    private int color;


    private StyleFormat() {
    }

    public int getColor() {
        return color;
    }

    @Keep
    public static class Builder {

        private int color;

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        /**
         * Copies the builder's current color into a new object. If setColor was never called, the
         * color is 0.
         */
        public StyleFormat build() {
            StyleFormat mStyleFormat = new StyleFormat();
            mStyleFormat.color = this.color;
            return mStyleFormat;
        }
    }
}
