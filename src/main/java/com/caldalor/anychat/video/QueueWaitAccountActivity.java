/*
 * Shows the user's place in an AnyChat queue and hands over to a video call once an agent
 * responds. onCreate reads the intent extras, registers this activity as the SDK's base,
 * video-call and object listener, then fills the view from the current queue value. From then on,
 * SDK callbacks drive the screen. Object events refresh the position or place an outgoing call.
 * Video-call events show the start button, handle the reply, or move on to
 * QueueServiceAccountActivity1. Every exit, whether by button, back key or error dialog, runs
 * stopQueuing, which tears the SDK session down.
 */
package com.caldalor.anychat.video;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatObjectEvent;
import com.bairuitech.anychat.AnyChatVideoCallEvent;
import com.caldalor.anychat.R;
import com.caldalor.anychat.data.QueueInfoBean;
import com.caldalor.anychat.view.CommonDialog;

import app.prefs.CustomDataHelper;
import app.prefs.SessionManager;

import java.util.Date;
import java.util.Locale;

public class QueueWaitAccountActivity extends BaseAccountActivity implements View.OnClickListener, AnyChatBaseEvent, AnyChatVideoCallEvent,AnyChatObjectEvent {

    /**
     * SDK handle, fetched once in initSdk and used for calls, user names and teardown; it stays
     * null until onCreate reaches initSdk.
     */
    private AnyChatCoreSDK anychat;

    /**
     * CurrentQueueId and CurrentAreaId are read from this store rather than from the intent, and
     * targetUserName is written to it when video-call event 1 arrives.
     */
    private CustomDataHelper customDataHelper;

    private TextView mCurrentStateTitleTv;
    private TextView mCurrentStateDescTv;
    /**
     * Stays null when the intent carries no queueInfoBean extra; it is passed on unchanged to
     * callback and navigateToService.
     */
    private QueueInfoBean queueInfoBean;


    private ImageView mButtonTvCancel;
    private TextView mButtonTvStart;

    /**
     * Empty when the intent lacks the extra; it is attached to the outgoing call on object event
     * 604 and to every wait statistic.
     */
    private String userExtraInfo = "";
    /**
     * Set once in initCommon, so every statisticQueueWaiting call measures from the creation of
     * this screen to the moment of that call.
     */
    private Date startWaitTime;

    private TextView button_tips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.tf_anychat_activity_queue_wait);
        // initCommon must run first because initView reads customDataHelper, and initSdk registers
        // the listeners before the view reads the queue value.
        initCommon();
        initSdk();
        initView();
    }

    private void initCommon() {
        startWaitTime = new Date();
        customDataHelper = CustomDataHelper.getInstance(this);
        if (getIntent().getSerializableExtra("queueInfoBean")!=null){
            queueInfoBean = (QueueInfoBean) getIntent().getSerializableExtra("queueInfoBean");
        }
        if (getIntent().getStringExtra("userExtraInfo")!=null){
            userExtraInfo = getIntent().getStringExtra("userExtraInfo");
        }

    }

    private void initSdk() {

        if (anychat == null) {
            anychat = AnyChatCoreSDK.getInstance(this);
        }
        anychat.SetBaseEvent(this);
        anychat.SetVideoCallEvent(this);
        anychat.SetObjectEvent(this);
        // The queueId extra must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException and onCreate fails; without the extra no ObjectControl call is
        // made.
        if (getIntent().getStringExtra("queueId")!=null){
            AnyChatCoreSDK.ObjectControl(5, Integer.valueOf(getIntent().getStringExtra("queueId")), 501, 0, 0, 0, 0, "");
        }
    }

    private void initView() {


        mCurrentStateTitleTv = (TextView) findViewById(R.id.current_state_title);
        mCurrentStateDescTv = (TextView) findViewById(R.id.current_state_desc);
        mButtonTvCancel = (ImageView) findViewById(R.id.button_tv_cancel);
        mButtonTvStart = (TextView) findViewById(R.id.button_tv_start);
        button_tips = findViewById(R.id.button_tips);
        mButtonTvCancel.setOnClickListener(this);
        mButtonTvStart.setOnClickListener(this);
        findViewById(R.id.gobackView).setOnClickListener(this);
        // Both buttons are hidden first and only cancel is shown again below, so start stays
        // hidden until video-call event 1.
        resetButton();
        button_tips.setText(getString(R.string.cancel_the_queue));
        mCurrentStateTitleTv.setText(getString(R.string.in_the_line));

        // The position is the SDK value for the stored CurrentQueueId plus one, so a value of 0
        // shows as position 1 and a value of 4 as position 5.
        setQueueInfo(AnyChatCoreSDK.ObjectGetIntValue(5, customDataHelper.getInt("CurrentQueueId"), 502) + 1);
        mButtonTvCancel.setVisibility(View.VISIBLE);
    }

    /**
     * Zero switches the screen to the about-to-start state. Each listed non-zero code records the
     * wait as not cancelled by the user and shows its matching string in a dialog, whose OK stops
     * queuing and closes the screen. Unlisted codes change nothing on screen. clearQueue runs in
     * every case.
     */
    private void onVideoCallReply(int dwUserId, int errorCode) {
        if (errorCode == 0) {
            setQueueInfo(0);
        } else {
            switch (errorCode) {
                case 100104:
                    statisticQueueWaiting(userExtraInfo, false,startWaitTime, new Date());
                    showErrorDialog(getString(R.string.str_returncode_requestrefuse));
                    break;
                case 100101:
                    statisticQueueWaiting(userExtraInfo, false,startWaitTime, new Date());
                    showErrorDialog(getString(R.string.str_returncode_requestcancel));
                    break;
                case 100102:
                    statisticQueueWaiting(userExtraInfo, false,startWaitTime, new Date());
                    showErrorDialog(getString(R.string.str_returncode_offline));
                    break;
                case 100105:
                    statisticQueueWaiting(userExtraInfo, false,startWaitTime, new Date());
                    showErrorDialog(getString(R.string.str_returncode_timeout));
                    break;
                // Same outcome as the other codes, except that the dialog is built before the
                // statistic is recorded.
                case 100103:
                    showErrorDialog(getString(R.string.str_returncode_bussiness));
                    statisticQueueWaiting(userExtraInfo, false,startWaitTime, new Date());
                    break;
                case 100106:
                    statisticQueueWaiting(userExtraInfo, false,startWaitTime, new Date());
                    showErrorDialog(getString(R.string.str_networkcheck));
                    break;
                default:
                    break;
            }
        }
        SessionManager.sessionInstance().clearQueue();
    }

    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {

    }


    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {

    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwOnlineUserNum, int dwRoomId) {

    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {

    }

    /**
     * A closed link counts as a wait not cancelled by the user; the dialog's OK path then runs
     * stopQueuing and finish.
     */
    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        statisticQueueWaiting(userExtraInfo, false,startWaitTime, new Date());
        showErrorDialog(getString(R.string.dropped_tips));
    }


    /**
     * Any position above zero shows the queue text with the number highlighted; zero or below
     * shows the about-to-start text. For position 12 the text ends in 第12位, and the span runs from
     * index 10 up to, but not including, 12, which covers both digits.
     */
    private void setQueueInfo(int position) {
        if (position > 0) {
            mCurrentStateTitleTv.setText("正在排队中...");
            SpannableString msp = new SpannableString(String.format(Locale.CHINA,"准备见证，当前排在第%d位", position));
            // highlight the position number that follows the 10-character prefix
            msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FA8919")),10,10+String.valueOf(position).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mCurrentStateDescTv.setText(msp);
            button_tips.setText("取消排队");
        } else {
            mCurrentStateTitleTv.setText("即将开始…");
            mCurrentStateDescTv.setText("准备见证，请稍后");
            button_tips.setText("请等待坐席确认开始视频");
        }
    }

    /**
     * Hides both buttons; callers make visible the one they need afterwards.
     */
    private void resetButton() {
        mButtonTvCancel.setVisibility(View.GONE);
        mButtonTvStart.setVisibility(View.GONE);
    }


    /**
     * On API 17 and later, a finishing or destroyed activity gets no dialog; isDestroyed exists
     * only from API 17, so older devices always show it.
     */
    private void showErrorDialog(String tipMessage) {
        if (Build.VERSION.SDK_INT >= 17) {
            if (isDestroyed() || isFinishing()) {
                return;
            }
        }
        CommonDialog dialog = new CommonDialog.Builder(QueueWaitAccountActivity.this)
                .setMessage(tipMessage)
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        stopQueuing();
                        finish();
                    }
                }).create();
        dialog.show();
    }


    @Override
    public void onBackPressed() {
        stopQueuing();
        super.onBackPressed();
    }

    /**
     * The back and cancel views both record the wait with true, for a user cancel, before
     * stopping. The start view accepts the agent's video call.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.gobackView || id == R.id.button_tv_cancel) { // 取消排队
            statisticQueueWaiting(userExtraInfo,true,startWaitTime,new Date());
            stopQueuing();
            finish();
        } else if (id == R.id.button_tv_start) {
            // Answers with mode 2 to the requester id held by SessionManager; this button becomes
            // visible only after video-call event 1 has passed dwUserId to onQueueReady.
            anychat.VideoCallControl(2, SessionManager.sessionInstance().getRequestUserId(), 0, 0, 0, "");
        }
    }

    /**
     * Every exit path calls this. The queue and area are left by CurrentQueueId and CurrentAreaId,
     * so both must still hold this session's ids. The SDK is left, logged out, detached from this
     * listener and released in that order. Shared queue state is released last.
     */
    private void stopQueuing() {
        // callback gets an empty first argument with the extra info and queue bean, before any SDK
        // teardown starts.
        callback("",userExtraInfo,queueInfoBean);
        AnyChatCoreSDK.ObjectControl(5, customDataHelper.getInt("CurrentQueueId"), 502, 0, 0, 0, 0, "");
        AnyChatCoreSDK.ObjectControl(4, customDataHelper.getInt("CurrentAreaId"), 402, 0, 0, 0, 0, "");
        anychat.LeaveRoom(-1);
        anychat.Logout();
        anychat.removeEvent(this);
        anychat.Release();
        SessionManager.sessionInstance().releaseQueue();
    }

    /**
     * Event 1 stores the caller through onQueueReady, saves their user name and leaves only the
     * start button visible. Event 2 goes to onVideoCallReply. Event 3 opens
     * QueueServiceAccountActivity1 with the call data. Other types are ignored.
     */
    @Override
    public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr) {
        switch (dwEventType){
            case 1:
                SessionManager.sessionInstance().onQueueReady(dwUserId,dwFlags,dwParam,userStr);
                customDataHelper.putString("targetUserName", anychat.GetUserName(dwUserId));
                setQueueInfo(0);
                button_tips.setText("请点击按钮确认开始视频");
                // resetButton also hides cancel, so from here the user can leave only by the back
                // key or gobackView.
                resetButton();
                mButtonTvStart.setVisibility(View.VISIBLE);
                break;
            case 2:
                onVideoCallReply(dwUserId,dwErrorCode);
                break;
            case 3:
                SessionManager.sessionInstance().navigateToService(this, QueueServiceAccountActivity1.class, dwUserId, queueInfoBean,dwParam,userStr,customDataHelper,userExtraInfo);
                break;
        }
    }

    /**
     * Event 501 refreshes the position only when the object id equals the stored CurrentQueueId;
     * updates for other ids are dropped. Event 604 calls VideoCallControl in mode 1 toward the
     * user id in dwParam1, carrying userExtraInfo. Other events are ignored.
     */
    @Override
    public void OnAnyChatObjectEvent(int dwObjectType, int dwObjectId, int dwEventType, int dwParam1, int dwParam2, int dwParam3, int dwParam4, String strParam) {
        switch (dwEventType){
            case 501:
                if (dwObjectId==customDataHelper.getInt("CurrentQueueId")){
                    setQueueInfo(AnyChatCoreSDK.ObjectGetIntValue(5, dwObjectId, 502) + 1);
                }
                break;
            case 604:
                anychat.VideoCallControl(1,dwParam1,0,0,0,userExtraInfo);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Lets SessionManager reach the screen now in front; it is set again on every resume,
        // including the first one after onCreate.
        SessionManager.currentActivity = this;
        super.onResume();

    }

}
