/*
 * A web fragment for the "open" module that, when a ShowOpenAccountVersionInfoEvent arrives on the
 * RxBus, adds a small grey version label at the bottom right of its root ConstraintLayout. The
 * label text joins the manifest meta-data version with "V" removed, the event's value and a code
 * from the account provider. The subscription is made in initEvent and kept in the composite
 * disposable, and events are observed on the main thread because the handler changes views.
 */
package com.jalvirex.fxc.android.ui;

import android.util.TypedValue;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.android.jalvirex.framework.rxandmvplib.event.RxBus;
import com.android.jalvirex.framework.utils.AppUtils;
import com.caldalor.framework.domain.common.result.OperationResult;
import com.caldalor.framework.domain.common.result.ResultProvider;
import com.caldalor.framework.web.container.AbstractWebFragment;
import com.jalvirex.fxc.android.common.ShowOpenAccountVersionInfoEvent;
import com.jalvirex.fxc.mobile.account.R;

import app.core.AppContext;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @function 自定义开户fragment
 */
public class OpenAccountFragment extends AbstractWebFragment {
    public static final String OPEN_ACCOUNT = "open";
    /**
     * Returns the code from loading the account provider with a null argument, or
     * OperationResult.EMPTY_CODE when no provider is set.
     */
    private Integer getChannelId() {
        ResultProvider provider = AppContext.getInstance().getAccountProvider();
        if(provider == null) {
            return OperationResult.EMPTY_CODE;
        }
        return provider.load(null).code;
    }

    private void showVersionLabel(String versionLabel) {
        TextView tvVersion = new TextView(getActivity());
        // The view needs an id so the ConstraintSet below can refer to it in connect.
        tvVersion.setId(R.id.open_account_version_label);

        String version = AppUtils.getMetaDataString(hostActivity, "tf_openaccount_version");
        if (version != null) {
            // Every "V" is removed, not just a leading one; for example, meta-data "V2.3" with
            // label "b" and code 5 gives "2.3.b.5", and missing meta-data gives ".b.5".
            version = version.replace("V", "");
        } else {
            version = "";
        }
        version += "." + versionLabel + "." + getChannelId();
        tvVersion.setText(version);

        tvVersion.setTextColor(getResources().getColor(R.color.color_ffa0a0a0));
        // The dimension is already resolved to pixels, so it is applied as PX to avoid scaling it
        // a second time.
        tvVersion.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.SP_18PX));

        ConstraintLayout.LayoutParams layoutParams =
                new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT);

        mRootView.addView(tvVersion, layoutParams);

        ConstraintSet set =
                new ConstraintSet();

        // Cloning must happen after addView so the set includes the new label; the two connections
        // then pin it to the parent's right and bottom edges with 15 and 5 dimension margins.
        set.clone(mRootView);
        set.connect(tvVersion.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,
                getResources().getDimensionPixelSize(R.dimen.DP_15PX));
        set.connect(tvVersion.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
                getResources().getDimensionPixelSize(R.dimen.DP_5PX));

        set.applyTo(mRootView);
    }

    @Override
    protected void initEvent() {
        getCompositeDisposable().add(RxBus.getDefault()
                .toObserverable(ShowOpenAccountVersionInfoEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    showVersionLabel(event.value);
                }));
    }

    @Override
    protected String getModuleName() {
        // The base class gets "open" as its module name.
        return OPEN_ACCOUNT;
    }
}
