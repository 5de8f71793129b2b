/*
 * Supplies the views of an action bar and tells registered observers when those views should be
 * rebuilt. A subclass reports how many views sit in the left, center and right slots and builds
 * each one by position through getView, usually with the protected factory methods. Those methods
 * inflate layouts and route debounced clicks to the shared ActionBarClickListener.
 * notifyDataChanged and notifyDataCleared reach every observer added through the package-private
 * addObserver, which within this package is CommonActionBar.
 */
package com.caldalor.framework.base.widget.commonactionbar;

import android.content.Context;
import android.database.Observable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jalvirex.framework.utils.DimenUtils;
import com.caldalor.framework.base.widget.typeface.TypefaceIconView;

import app.resources.Dimens;
import lib.base.res.Layouts;
import app.ui.click.DebouncedClickListener;

public abstract class ActionBarAdapter {
    /**
     * Holds the observers; both notify loops walk them from the last registered to the first.
     */
    private final DataSetObservable observable = new DataSetObservable();

    private Context context;

    private ActionBarClickListener listener;

    protected ActionBarAdapter(Context context, ActionBarClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    protected final TypefaceIconView createBackView() {
        // Inflating with a null parent drops the layout params from the XML, so width and height
        // are set explicitly on the next line; the other factories do the same.
        TypefaceIconView backIcon = (TypefaceIconView) LayoutInflater.from(context).inflate(Layouts.view_action_bar_back, null, false);
        backIcon.setLayoutParams(new ViewGroup.LayoutParams(DimenUtils.getDimensionPixelSize(Dimens.DP_80PX), ViewGroup.LayoutParams.MATCH_PARENT));
        backIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onNonFastDoubleClick(View v) {
                // The back view always reports index 0 to the listener, whatever position it is
                // placed at.
                listener.onNonFastDoubleClick(0, v);
            }
        });
        return backIcon;
    }

    protected final TextView createRightTextView(String rightText, final int position) {
        final TextView tvRight = (TextView) LayoutInflater.from(context).inflate(Layouts.view_action_bar_right_text, null, false);
        tvRight.setText(rightText);
        tvRight.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onNonFastDoubleClick(View v) {
                // Reports the position the caller passed in, with the text view itself as the
                // clicked view.
                listener.onNonFastDoubleClick(position, tvRight);
            }
        });
        tvRight.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return tvRight;
    }

    /**
     * An icon-font button of fixed DP_80PX width; the given position is what the listener receives
     * on a click.
     */
    protected final TypefaceIconView createStandardRightButton(int iconStringRes, final int position) {
        TypefaceIconView icon = (TypefaceIconView) LayoutInflater.from(context).inflate(Layouts.view_action_bar_back, null, false);
        icon.setText(iconStringRes);
        icon.setLayoutParams(new ViewGroup.LayoutParams(DimenUtils.getDimensionPixelSize(Dimens.DP_80PX), ViewGroup.LayoutParams.MATCH_PARENT));
        icon.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onNonFastDoubleClick(View v) {
                listener.onNonFastDoubleClick(position, v);
            }
        });
        return icon;
    }

    protected final TextView createTitleView(String title) {
        // No layout params are set here, so the parent's defaults apply when the view is added.
        TextView titleView = (TextView) LayoutInflater.from(getContext()).inflate(Layouts.view_action_bar_title, null, false);
        titleView.setText(title);
        return titleView;
    }

    protected final Context getContext() {
        return context;
    }

    public abstract int getCenterCount();

    public abstract int getLeftCount();

    public abstract int getRightCount();

    /**
     * Positions run across all slots in order: left first, then center, then right. With counts 1,
     * 1 and 1 the left view is position 0, the center view 1 and the right view 2.
     */
    public abstract View getView(int position, ViewGroup parent);

    public final void notifyDataChanged() {
        observable.notifyChanged();
    }

    public final void notifyDataCleared() {
        observable.notifyCleared();
    }

    public interface DataObserver {

        void onDataChanged();

        void onDataCleared();
    }

    /**
     * android.database.Observable throws on a null observer or one already registered, and removal
     * throws if the observer was never registered.
     */
    void addObserver(DataObserver observer) {
        observable.registerObserver(observer);
    }

    void removeObserver(DataObserver observer) {
        observable.unregisterObserver(observer);
    }

    private static class DataSetObservable extends Observable<DataObserver> {

        public void notifyChanged() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onDataChanged();
            }
        }

        public void notifyCleared() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onDataCleared();
            }
        }
    }

}
