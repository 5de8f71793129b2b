// Stands in for the share SDK's manager (app.lib.core.share.api.ShareManager): shares through the
// system share sheet.
package app.lib.core.share.api;

import android.content.Intent;

import com.caldalor.framework.base.activity.BaseActivity;

import app.permission.PermissionParams;

import io.reactivex.Completable;

public class ShareManager {

    public Completable share(BaseActivity activity, PermissionParams params) {
        return Completable.fromAction(() -> activity.startActivity(
                Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain"), null)));
    }
}
