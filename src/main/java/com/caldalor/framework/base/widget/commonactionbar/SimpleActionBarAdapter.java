/*
 * Builds a bar with one view per slot: a back icon on the left, a text title in the center and a
 * clickable text on the right.
 */
package com.caldalor.framework.base.widget.commonactionbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import common.view.widget.SpaceView;

public class SimpleActionBarAdapter extends ActionBarAdapter {


    protected String title;

    protected String rightText;

    public SimpleActionBarAdapter(Context context, String title, String rightText, ActionBarClickListener listener) {
        super(context, listener);
        this.title = title;
        this.rightText = rightText;
    }

    @Override
    public int getCenterCount() {
        return 1;
    }

    @Override
    public int getLeftCount() {
        return 1;
    }

    @Override
    public int getRightCount() {
        return 1;
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // Through CommonActionBar, counts of 1, 1 and 1 mean only positions 0 to 2 are requested,
        // so the SpaceView default serves only other callers. The right text passes 2 to the
        // listener, and the back view reports 0.
        switch (position) {
            case 0:
                return createBackView();
            case 1:
                return createTitleView(title);
            case 2:
                return createRightTextView(rightText, position);
            default:
                return new SpaceView(getContext());
        }
    }
}
