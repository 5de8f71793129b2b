/*
 * Names the three color choices for the circular loading view; each constant's int indexes
 * CircleLoadingView's color arrays.
 */
package com.android.jalvirex.framework.widgets.loading;

public enum CircleLoadingColorType {
        vi(0),
        bg_strong(1),
        font_middle(2);

        private int mValue;

        private CircleLoadingColorType(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }
