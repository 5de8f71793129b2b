/*
 * Displays an action bar whose left, center and right views come from an ActionBarAdapter.
 * setAdapter registers an observer on the adapter and triggers a data-changed notification. The
 * observer then empties the three LinearLayout slots, refills them from getView by position, and
 * recomputes the center slot's side margins so the center stays centred against the wider side.
 * Clearing or replacing the adapter empties the slots through the same observer.
 */
package com.caldalor.framework.base.widget.commonactionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.android.jalvirex.framework.utils.DimenUtils;
import com.android.jalvirex.framework.utils.ViewUtils;

import app.resources.Dimens;
import app.resources.IdRes;
import lib.base.res.Layouts;

public class CommonActionBar extends ConstraintLayout {

    ConstraintLayout container;

    LinearLayout leftViewsContainer;

    LinearLayout centerViewsContainer;

    LinearLayout rightViewsContainer;

    public CommonActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs, defStyleAttr);
    }

    private void initViews(AttributeSet attrs, int defStyleAttr) {
        // Inflates the bar layout into this view; the four fields below are usable only after this
        // call, and each lookup expects its id in that layout.
        ViewGroup.inflate(getContext(), Layouts.view_common_action_bar, this);
        container = findViewById(IdRes.common_action_bar);
        leftViewsContainer = findViewById(IdRes.left_views_container);
        centerViewsContainer = findViewById(IdRes.center_views_container);
        rightViewsContainer = findViewById(IdRes.right_views_container);
    }

    private void updateCenterConstraints() {
        // Both margins use the wider side so they stay equal. For example, a 100px left slot and a
        // 160px right slot give destance = 160 plus the pixel size of DP_30PX.
        final int maxSideWidth = Math.max(ViewUtils.getViewSize(leftViewsContainer).x, ViewUtils.getViewSize(rightViewsContainer).x);
        int destance = maxSideWidth + DimenUtils.getDimensionPixelSize(Dimens.DP_30PX);

        // Equal left (1) and right (2) margins keep the center views centred
        ConstraintSet cs = new ConstraintSet();
        cs.clone(container);
        cs.setMargin(IdRes.center_views_container, 1, destance);
        cs.setMargin(IdRes.center_views_container, 2, destance);
        cs.applyTo(container);
    }

    private class AdapterDataObserver implements ActionBarAdapter.DataObserver {

        private void addViews(ViewGroup container, int begin, int itemCount) {
            int end = begin + itemCount;
            View view;
            for (int i = begin; i < end; i++) {
                view = adapter.getView(i, container);
                // Every added view gets the same id, IdRes.just_an_Id, which replaces any id the
                // adapter set.
                view.setId(IdRes.just_an_Id);
                container.addView(view);
            }
        }

        @Override
        public void onDataChanged() {
            leftViewsContainer.removeAllViews();
            centerViewsContainer.removeAllViews();
            rightViewsContainer.removeAllViews();

            // The center slot starts at the left count, and the right slot starts after left plus
            // center, so each position is requested once.
            addViews(leftViewsContainer, 0, adapter.getLeftCount());
            addViews(centerViewsContainer, adapter.getLeftCount(), adapter.getCenterCount());
            addViews(rightViewsContainer, adapter.getLeftCount() + adapter.getCenterCount(), adapter.getRightCount());

            // Margins are recomputed after the slots are refilled, so they use the new side
            // widths.
            updateCenterConstraints();
        }

        @Override
        public void onDataCleared() {
            leftViewsContainer.removeAllViews();
            centerViewsContainer.removeAllViews();
            rightViewsContainer.removeAllViews();

            updateCenterConstraints();
        }
    }

    private ActionBarAdapter adapter;

    /**
     * A single observer instance per bar, so removeObserver can later find the same object that
     * was added.
     */
    private AdapterDataObserver observer = new AdapterDataObserver();

    public ActionBarAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ActionBarAdapter adapter) {
        // The old adapter is cleared while this observer is still registered, so the slots empty
        // before it is detached; any other observers of that adapter are cleared as well.
        if (this.adapter != null) {
            this.adapter.notifyDataCleared();
            this.adapter.removeObserver(observer);
        }
        this.adapter = adapter;
        // With a null adapter the slots stay empty; otherwise registering before notifying lets
        // onDataChanged fill them at once.
        if (adapter != null) {
            adapter.addObserver(observer);
            adapter.notifyDataChanged();
        }
    }

}
