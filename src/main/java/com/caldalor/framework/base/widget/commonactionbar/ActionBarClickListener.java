package com.caldalor.framework.base.widget.commonactionbar;

import android.view.View;

/**
 * Receives debounced bar clicks. Index is the view's adapter position.
 */
public interface ActionBarClickListener {
    void onNonFastDoubleClick(int index, View view);
}
