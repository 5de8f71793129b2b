package com.jalvirex.fxc.open.base.tools;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

/**
 * Starts an activity for a result and hands the result to a callback instead of the caller's
 * onActivityResult, through a view-less fragment added to the caller for the time of the request.
 */
public class ActivityHelper {
    private static final String TAG = "ActivityHelper";

    public interface ActivityCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, ActivityCallback callback) {
        ResultFragment fragment = new ResultFragment();
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG + requestCode).commitNow();
        fragment.startActivityForResult(intent, requestCode);
    }

    public static class ResultFragment extends Fragment {
        private ActivityCallback callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
