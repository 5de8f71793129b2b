/*
 * Changes back handling so that one back press only shows a bottom toast, and a second press
 * within two seconds hides it and finishes the top activity.
 */
package com.jalvirex.fxc.android.ui;

import android.app.Activity;
import android.widget.Toast;

import app.toast.Toaster;

import com.android.jalvirex.framework.utils.ActivityTracker;

/**
 * @function 开户fragment
 */
public class TfOpenAccountFragment extends OpenAccountFragment {
    // 点击返回间隔时间
    private static final int INTERVAL_TIME = 2000;
    // 首次点击返回时间
    private long mFirstPressedBackKeyTime = 0;

    private Toast mBackToast = null;

    @Override
    public boolean handlerBackPressed(int keyCode) {
        long currentTime = System.currentTimeMillis();
        // Example: with the stored time at 0, a press at 10000 shows the toast and stores 10000; a
        // press at 11500 differs by 1500, so it exits.
        if(currentTime - mFirstPressedBackKeyTime > INTERVAL_TIME) {
            if(mBackToast == null) {
                mBackToast = Toaster.showBottom(getActivity(), "再按一次退出开户", Toast.LENGTH_SHORT);
            }
            mBackToast.show();
            mFirstPressedBackKeyTime = currentTime;
        }else {
            mBackToast.cancel();
            Activity topActivity = ActivityTracker.getInstance().getTopActivity();
            if (topActivity != null)
                topActivity.finish();
            // Resetting makes the next press count as a first press again.
            mFirstPressedBackKeyTime =0;
        }

        // Returns true in both branches, so the back press is always handled here.
        return true;
    }


}
