package app.capture;

import android.app.Activity;

import com.android.jalvirex.framework.intent.ImplicitIntentUtils;
import com.caldalor.framework.base.activity.BaseActivity;
import com.caldalor.framework.base.activity.ResultCodeCallback;

import app.dimens.StringIds;
import app.log.Logger;
import app.toast.Toaster;

/**
 * Default ResultCodeCallback: logs result codes and picks images through the system picker.
 */
public class CapturePickAction implements ResultCodeCallback {

    @Override
    public void onResultCodeSet(BaseActivity activity, int resultCode) {
        Logger.debug("拍照选图", activity.getClass().getSimpleName() + " resultCode: " + resultCode);
    }

    @Override
    public void pickImage(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(ImplicitIntentUtils.createPickIntent(null), requestCode);
        } catch (ImplicitIntentUtils.NoResolvableActivityException e) {
            Toaster.showResource(activity, StringIds.no_action_pick_resolvable_activity);
        }
    }
}
