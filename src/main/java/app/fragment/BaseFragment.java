/*
 * Tracks whether the fragment is both resumed and actually visible, and turns changes in that
 * combined state into onFragmentShow and onFragmentHide callbacks. Four flags feed it: resumed
 * (from onResume and onPause), hidden (from onHiddenChanged), the user-visible hint, and parent
 * visibility, which an outside caller sets. Each entry point saves the old combined value, updates
 * its flag and recomputes. A callback fires only when the value moves from false to true or from
 * true to false. The class also hands out a lazily created CompositeDisposable, which onDestroy
 * disposes.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.jalvirex.framework.utils.AppUtils;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseFragment extends Fragment {
    private CompositeDisposable mCompositeDisposable;
    /**
     * The three visibility flags start true and mResumed starts false. With no earlier hide or
     * hint call, the first onResume alone turns the combined state true and fires onFragmentShow.
     */
    private boolean mParentFragmentVisible = true;
    private boolean mUserVisibleHint = true;
    private boolean mFragmentVisible = true;
    private boolean mResumed = false;
    private boolean mResumedAndVisible = false;
    /**
     * Stays true while the first onFragmentShow runs, so a subclass can check isFirstFragmentShow
     * inside it for one-time work. It is cleared only after that callback returns.
     */
    private boolean mFirstFragmentShow = true;
    protected final String LOG_TAG;
    protected FragmentActivity hostActivity;

    protected BaseFragment() {
        // The tag uses BaseFragment's own simple name, so instances differ only by the hex
        // identity hash, e.g. TKFragment$BaseFragment@1a2b3c.
        LOG_TAG = "TKFragment$" + BaseFragment.class.getSimpleName() + "@" + Integer.toHexString(this.hashCode());
    }

    private boolean calculateIsResumedAndVisible() {
        return this.mParentFragmentVisible && this.mUserVisibleHint && this.mFragmentVisible && this.mResumed;
    }

    private void notifyFragmentVisibleChanged(boolean isShow) {
        // The old combined value must be read before the flag changes; otherwise the comparison
        // below would see the new value twice and never fire.
        boolean wasResumedAndVisible = this.mResumedAndVisible;
        this.mFragmentVisible = isShow;
        this.notifyIsResumedAndVisibleChanged(wasResumedAndVisible, this.mResumedAndVisible = this.calculateIsResumedAndVisible());
    }

    /**
     * An unchanged state fires nothing. For example, onPause while already hidden goes from false
     * to false, so no second onFragmentHide follows the one sent at hide time.
     */
    private void notifyIsResumedAndVisibleChanged(boolean wasResumedAndVisible, boolean isResumedAndVisible) {
        if (!wasResumedAndVisible && isResumedAndVisible) {
            this.onFragmentShow();
            this.mFirstFragmentShow = false;
        } else if (wasResumedAndVisible && !isResumedAndVisible) {
            this.onFragmentHide();
        }

    }

    private void notifyParentFragmentVisibleChanged(boolean isShow) {
        boolean wasResumedAndVisible = this.mResumedAndVisible;
        this.mParentFragmentVisible = isShow;
        this.notifyIsResumedAndVisibleChanged(wasResumedAndVisible, this.mResumedAndVisible = this.calculateIsResumedAndVisible());
    }

    private void notifyResumedChanged(boolean resumed) {
        boolean wasResumedAndVisible = this.mResumedAndVisible;
        this.mResumed = resumed;
        this.notifyIsResumedAndVisibleChanged(wasResumedAndVisible, this.mResumedAndVisible = this.calculateIsResumedAndVisible());
    }

    private void notifyUserVisibleHintChanged(boolean isVisibleToUser) {
        boolean wasResumedAndVisible = this.mResumedAndVisible;
        this.mUserVisibleHint = isVisibleToUser;
        this.notifyIsResumedAndVisibleChanged(wasResumedAndVisible, this.mResumedAndVisible = this.calculateIsResumedAndVisible());
    }

    protected void findViews() {
    }

    /**
     * Creates the container under a lock on this, so concurrent first calls share one instance.
     * After onDestroy the container stays disposed, and RxJava disposes anything added to it
     * immediately.
     */
    protected final CompositeDisposable getCompositeDisposable() {
        synchronized (this) {
            if (this.mCompositeDisposable == null) {
                this.mCompositeDisposable = new CompositeDisposable();
            }

            return this.mCompositeDisposable;
        }
    }

    protected void initData() {
    }

    protected void initViews() {
    }

    public boolean isFirstFragmentShow() {
        return this.mFirstFragmentShow;
    }

    public boolean isParentFragmentVisible() {
        return this.mParentFragmentVisible;
    }

    public boolean isResumedAndVisible() {
        return this.mResumedAndVisible;
    }

    protected void logInfo(String message) {
        if (AppUtils.isDebuggable()) {
            Log.d(this.LOG_TAG, message);
        }

    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // hostActivity holds the host activity from attach onward.
        this.hostActivity = this.getActivity();
        this.logInfo("onAttach");
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.logInfo("onCreate");
    }

    public void onDestroy() {
        this.logInfo("onDestroy");
        if (this.mCompositeDisposable != null) {
            this.mCompositeDisposable.dispose();
        }

        super.onDestroy();
    }

    public void onDestroyView() {
        this.logInfo("onDestroyView");
        super.onDestroyView();
    }

    public void onDetach() {
        this.logInfo("onDetach");
        super.onDetach();
    }

    public void onFragmentHide() {
        this.logInfo("onFragmentHide");
    }

    public void onFragmentShow() {
        this.logInfo("onFragmentShow");
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.logInfo("onHiddenChanged hidden:" + hidden + " isResumed:" + this.isResumed());
        this.notifyFragmentVisibleChanged(!hidden);
    }

    public void onPause() {
        super.onPause();
        this.logInfo("onPause");
        this.notifyResumedChanged(false);
    }

    public void onResume() {
        super.onResume();
        this.logInfo("onResume hidden:" + this.isHidden() + " visible:" + this.getUserVisibleHint());
        this.notifyResumedChanged(true);
    }

    protected void setListeners() {
    }

    /**
     * Nothing in this class calls this, so a parent must forward its own visibility; otherwise the
     * flag stays at its initial true.
     */
    public void setParentFragmentVisible(boolean isShow) {
        this.notifyParentFragmentVisibleChanged(isShow);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.logInfo("setUserVisibleHint " + isVisibleToUser + " isResumed:" + this.isResumed());
        this.notifyUserVisibleHintChanged(isVisibleToUser);
    }
}
