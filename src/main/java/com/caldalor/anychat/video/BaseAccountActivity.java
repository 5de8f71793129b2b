package com.caldalor.anychat.video;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.android.jalvirex.framework.utils.LogUtils;
import com.caldalor.anychat.R;
import com.caldalor.anychat.data.QueueInfoBean;
import com.caldalor.anychat.view.TipDialog;
import com.caldalor.framework.base.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the video witness screens: the permissions they record with, the service hotline, the
 * tip dialog, the statistics log and the hand-back of the outcome to whoever started the flow.
 */
public abstract class BaseAccountActivity extends BaseActivity {

    private static final String TAG = "TFAnychat";

    protected static final String[] PERMISSIONS_REQUEST = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private TipDialog tipDialog;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onPostCreate_();
    }

    /**
     * Runs once the content view is in place.
     */
    protected void onPostCreate_() {
    }

    protected View getContentView() {
        ViewGroup content = findViewById(android.R.id.content);
        return content == null ? null : content.getChildAt(0);
    }

    /**
     * Opens the dialer with the service hotline.
     */
    protected void dial() {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.anychat_service_hotline))));
    }

    /**
     * Hands the outcome to the page that started the flow: as this activity's result and, for
     * listeners that did not start it for a result, as an ActivityResultEvent on RxBus.
     */
    protected void callback(String result, String userExtraInfo, QueueInfoBean queueInfoBean) {
        Intent data = new Intent();
        data.putExtra("result", result);
        data.putExtra("userExtraInfo", userExtraInfo);
        data.putExtra("queueInfoBean", queueInfoBean);
        setResult(RESULT_OK, data);
        setResultCompat(RESULT_OK, data);
    }

    protected void statisticQueueWaiting(String userExtraInfo, boolean userCancel, Date start, Date end) {
        LogUtils.infoTagged(TAG, "queue waiting userCancel:" + userCancel + " " + span(start, end) + " " + userExtraInfo);
    }

    protected void statisticVideoReject(String userExtraInfo, boolean byAgent, String reason) {
        LogUtils.infoTagged(TAG, "video reject byAgent:" + byAgent + " reason:" + reason + " " + userExtraInfo);
    }

    protected void statisticVideoInterrupt(String userExtraInfo, boolean userCancel, Date start, Date end) {
        LogUtils.infoTagged(TAG, "video interrupt userCancel:" + userCancel + " " + span(start, end) + " " + userExtraInfo);
    }

    private static String span(Date start, Date end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return format.format(start) + " - " + format.format(end);
    }

    protected TipDialog getTipDialog() {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        return tipDialog;
    }
}
