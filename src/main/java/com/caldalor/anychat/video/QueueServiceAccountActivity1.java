/*
 * Runs the customer side of a queued video session. onCreate gets the shared AnyChatCoreSDK
 * instance, registers this activity for its events, enters the room stored in CustomDataHelper,
 * lays out the local and remote SurfaceViews, and starts a Handler. The Handler's loop polls every
 * 100 ms until the remote and local streams report frames, binding each to its surface, and it
 * refreshes the up and down rate labels every second. Room and user events reopen the peer's audio
 * and video and clear the remote flag so the next poll binds it again. Leaving goes through a
 * confirm dialog, and onDestroy closes media, leaves the room, logs out and releases the SDK.
 */
package com.caldalor.anychat.video;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jalvirex.framework.utils.DimenUtils;
import com.android.jalvirex.framework.utils.LogUtils;
import com.android.jalvirex.framework.utils.ScreenUtils;
import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatObjectEvent;
import com.bairuitech.anychat.AnyChatTransDataEvent;
import com.bairuitech.anychat.AnyChatVideoCallEvent;
import com.caldalor.anychat.R;
import com.caldalor.anychat.adapter.QueueChatAdapter;
import com.caldalor.anychat.data.QueueInfoBean;
import com.caldalor.anychat.view.ChatRecycleView;
import com.caldalor.anychat.view.TipDialog;

import app.statusbar.StatusBarUtils;
import app.activity.MediaConfig;
import app.activity.MediaConfigFactory;
import app.prefs.CustomDataHelper;
import app.prefs.SessionManager;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排队视频见证-客户端
 */
public class QueueServiceAccountActivity1 extends BaseAccountActivity implements View.OnClickListener,
        AnyChatObjectEvent, AnyChatVideoCallEvent, AnyChatBaseEvent, AnyChatTransDataEvent {

    private SurfaceView mSurfaceSelf, mSurfaceRemote;// 自己和对方的画面显示Surface控件
    /**
     * Slot returned by mVideoHelper.bindVideo in Java display mode; it stays 0 otherwise and is
     * passed to SetVideoUser to route the peer's frames to mSurfaceRemote.
     */
    int videoIndex = 0;// 视频显示索引号
    /**
     * Set to true by the global-layout listener in initView on the first layout pass and never
     * reset.
     */
    boolean bVideoViewLoaded = false; // 对方视频View是否已完成布局

    private TextView tv1, tv2, tv3, tv4;
    /**
     * Captured in initCommon and passed, with the time of leaving, to statisticVideoInterrupt when
     * the user confirms exit.
     */
    private Date startVideoTime;// 观看开始时间
    private CustomDataHelper customDataHelper;
    private MediaConfig configEntity;
    /**
     * Peer user id read from the "TargetUserId" key; initCommon must set it before initView tags
     * the remote view and before any polling or rate query uses it.
     */
    private int dwTargetUserId;
    private AnyChatCoreSDK anychat;// AnyChatCoreSDK控件
    /**
     * Both flags stop CheckVideoStatus from binding a surface twice; the room callbacks reset
     * bOtherVideoOpened and OnAnyChatEnterRoomMessage resets bSelfVideoOpened, so the next poll
     * binds that stream again.
     */
    boolean bSelfVideoOpened = false;// 自己的画面是否已经显示
    boolean bOtherVideoOpened = false;// 对方的画面是否已经显示
    // 当前消息Tag标记
    public static final int MSG_CHECKAV = 1;// 检测为音视频状态
    public static final int MSG_TIMEUPDATE = 2;// 更新上下行速率
    /**
     * Drives both self-rescheduling loops; it is created in updateAV, so every send on it must
     * come after that call.
     */
    private Handler mHandler;
    private Chronometer mChronometer;
    private ChatRecycleView recycleView;
    private View avator;//头像
    private View toolbar;
    /**
     * Stays null when the intent has no "queueInfoBean" extra and is then passed to callback as
     * null.
     */
    private QueueInfoBean queueInfoBean;
    /**
     * Defaults to empty so callbacks and statistics get a non-null string when the intent carries
     * no extra.
     */
    private String userExtraInfo = "";

    public static final int PROGRESSBAR_HEIGHT = 5;

    /**
     * 检测音视频状态
     */
    private void CheckVideoStatus() {
        // 检测对方的状态信息
        if (!bOtherVideoOpened) {
            // 判断对方是否有视频数据
            int bOtherVideoExist = anychat.GetCameraState(dwTargetUserId);
            // Both a camera state of 2 and a non-zero width are required, so a stream that is
            // announced but has no frames yet is retried on the next 100 ms poll.
            int width = anychat.GetUserVideoWidth(dwTargetUserId);
            if (bOtherVideoExist == 2 && width != 0) {
                bOtherVideoOpened = true;
                // 初始化Remote视频显示View
                SurfaceHolder holder = mSurfaceRemote.getHolder();
                // 判断是否采用Java显示方式（若是，则不需要调整Surface）
                if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
                    // When the SDK renders natively, the surface buffer is sized to the stream's
                    // own resolution, and the SurfaceView scales that buffer to the view's size.
                    holder.setFormat(PixelFormat.RGB_565);
                    holder.setFixedSize(anychat.GetUserVideoWidth(dwTargetUserId),
                            anychat.GetUserVideoHeight(dwTargetUserId));
                }
                Surface surface = holder.getSurface();
                // 判断是否采用Java显示方式
                if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                    // In Java display mode the surface was already bound in initView, so only the
                    // user for that slot is set again.
                    anychat.mVideoHelper.SetVideoUser(videoIndex, dwTargetUserId);
                } else {
                    // Otherwise the SDK is handed the surface itself, with all four position
                    // values zero.
                    anychat.SetVideoPos(dwTargetUserId, surface, 0, 0, 0, 0);
                }
            }
        }
        // 检测本地视频状态
        if (!bSelfVideoOpened) {
            // 判断本地是否有视频数据
            int bSelfVideoExist = anychat.GetCameraState(-1);
            int width = anychat.GetUserVideoWidth(-1);
            if (bSelfVideoExist == 2 && width != 0) {
                bSelfVideoOpened = true;
                // 初始化本地视频显示view
                SurfaceHolder holder = mSurfaceSelf.getHolder();
                // 判断是否采用Java显示方式（若是，则不需要调整Surface）
                if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
                    holder.setFormat(PixelFormat.RGB_565);
                    holder.setFixedSize(anychat.GetUserVideoWidth(-1),
                            anychat.GetUserVideoHeight(-1));
                }
                Surface surface = holder.getSurface();
                // The local preview is attached through SetVideoPos in both display modes, unlike
                // the remote view.
                anychat.SetVideoPos(-1, surface, 0, 0, 0, 0);
            }
        }
    }

    /**
     * 计算SurfaceView尺寸
     */
    public static Point calculateSurfaceHolderSize() {
        int screenHeight = ScreenUtils.getScreenHeight();
        int screenWidth = ScreenUtils.getScreenWidth();
        int width = AnyChatCoreSDK.GetSDKOptionInt(38);
        int height = AnyChatCoreSDK.GetSDKOptionInt(39);
        float videoRatio = 1.0f * height / width;
        float screenRatio = 1.0f * screenWidth / screenHeight;
        float surfaceWidth = screenWidth;
        float surfaceHeight = screenHeight;
        // Example: width 640 and height 480 give videoRatio 0.75; a 1080x1920 screen gives
        // screenRatio 0.5625, so the height becomes 1080 / 0.75 = 1440 and the result is (1080,
        // 1440). A wider screen keeps the full height and narrows the width instead.
        if (screenRatio < videoRatio) {
            surfaceHeight = (float) (surfaceWidth / videoRatio);
        } else {
            surfaceWidth = (float) (surfaceHeight * videoRatio);
        }
        return new Point((int) surfaceWidth, (int) surfaceHeight);
    }

    /**
     * 计算SurfaceView转换矩阵
     */
    private Matrix calculateSurfaceHolderTransform() {
        int screenHeight = ScreenUtils.getScreenHeight();
        int screenWidth = ScreenUtils.getScreenWidth();
        int width = AnyChatCoreSDK.GetSDKOptionInt(38);
        int height = AnyChatCoreSDK.GetSDKOptionInt(39);
        // The ratio here is width over height, the inverse of the one in
        // calculateSurfaceHolderSize.
        float videoRatio = 1.0f * width / height;
        float screenRatio = 1.0f * screenWidth / screenHeight;
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        // Only one axis is stretched, so the video fills the screen on that axis and overflows on
        // the other. Example: 640x480 video on a 1080x1920 screen gives videoRatio 1.333 and
        // screenRatio 0.5625, so scaleX is about 2.37 and scaleY stays 1.
        if (screenRatio < videoRatio) {
            scaleX = videoRatio / screenRatio;
        } else {
            scaleY = screenRatio / videoRatio;
        }
        // Negative offsets recentre the stretched image: continuing the example, translateX =
        // (1080 - 2560) / 2 = -740, so equal widths fall off each side.
        float translateX = (screenWidth - screenWidth * scaleX) / 2;
        float translateY = (screenHeight - screenHeight * scaleY) / 2;
        Matrix matrix = new Matrix();
        // Scale is applied before translate, so the offsets are in screen pixels measured after
        // scaling.
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(translateX, translateY);
        return matrix;
    }

    /**
     * 初始化通用数据并进入房间
     */
    private void initCommon() {
        startVideoTime = new Date();
        // Target and room ids come from stored shared values rather than the intent; the outcome
        // of EnterRoom is handled in OnAnyChatEnterRoomMessage, which opens local audio and video.
        customDataHelper = CustomDataHelper.getInstance(this);
        // 对方ID
        dwTargetUserId = customDataHelper.getInt("TargetUserId");
        //进入房间
        anychat.EnterRoom(customDataHelper.getInt("RoomId"), "");
        //读取排队信息及用户附加信息
        if (getIntent().getSerializableExtra("queueInfoBean") != null) {
            queueInfoBean = (QueueInfoBean) getIntent().getSerializableExtra("queueInfoBean");
        }
        if (getIntent().getStringExtra("userExtraInfo") != null) {
            userExtraInfo = getIntent().getStringExtra("userExtraInfo");
        }

    }

    /**
     * Runs first in onCreate because initCommon calls EnterRoom on the instance obtained here, and
     * the event receivers are set before that call. The sensor and camera helpers get the
     * application context, not the activity.
     */
    private void initSdk() {
        // 获取AnyChatCoreSDK实例
        if (anychat == null) {
            anychat = AnyChatCoreSDK.getInstance(this);
        }
        anychat.SetBaseEvent(this);
        anychat.SetVideoCallEvent(this);
        anychat.SetObjectEvent(this);
        // 初始化传感器
        anychat.mSensorHelper.InitSensor(getApplicationContext());
        // 设置视频采集辅助类的工作环境
        AnyChatCoreSDK.mCameraHelper
                .SetContext(getApplicationContext());
    }

    /**
     * Posting each message once starts its loop in updateAV's handler, and each case then reposts
     * itself, so this must only run after mHandler exists.
     */
    private void initTimerCheckAv(){
        // 启动上下行速率更新和音视频状态检测
        mHandler.sendEmptyMessage(MSG_TIMEUPDATE);
        mHandler.sendEmptyMessage(MSG_CHECKAV);
    }

    /**
     * 初始化View
     */
    private void initView() {
        avator = findViewById(R.id.avator);
        toolbar = findViewById(R.id.toolbar);
        tv1 = findViewById(R.id.text1);
        tv2 = findViewById(R.id.text2);
        tv3 = findViewById(R.id.text3);
        tv4 = findViewById(R.id.text4);
        // seatUserInfo is optional JSON: a missing key shows "--", and malformed JSON only prints
        // the stack trace, leaving both labels as laid out.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("seatUserInfo"))) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(getIntent().getStringExtra("seatUserInfo"));
                tv3.setText("客服姓名：" + jsonObject.optString("name", "--"));
                tv4.setText("执业编号：" + jsonObject.optString("cert_no", "--"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mSurfaceSelf = findViewById(R.id.preview_tv);
        mSurfaceRemote = findViewById(R.id.play_tv);
        findViewById(R.id.button).setOnClickListener(this);
        findViewById(R.id.gobackView).setOnClickListener(this);
        mChronometer=findViewById(R.id.time);

        recycleView = findViewById(R.id.chat_view);
        recycleView.setHasFixedSize(true);
        recycleView.setNestedScrollingEnabled(false);
        recycleView.setLayoutManager(new LinearLayoutManager
                (this, LinearLayoutManager.VERTICAL, false));
        // 记录对方视频View对应的用户ID
        mSurfaceRemote.setTag(dwTargetUserId);
        // 监听对方视频View布局完成
        mSurfaceRemote.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The guard means only the first layout pass changes the flag; the
                        // listener stays registered and runs on every later layout.
                        if (!bVideoViewLoaded) {
                            bVideoViewLoaded = true;
                        }
                    }
                });

        // 获取视频配置信息
        configEntity = MediaConfigFactory.createDefault(this);

        // A non-zero enabled value switches the local surface to the push-buffer type.
        if (configEntity.enabled != 0) {
            mSurfaceSelf.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }


        // 根据视频分辨率设置本地显示View的大小
        Point point = calculateSurfaceHolderSize();
        // Only the local preview is resized to the computed size; the remote view keeps its layout
        // size.
        ViewGroup.LayoutParams layoutParams = mSurfaceSelf.getLayoutParams();
        layoutParams.width = point.x;
        layoutParams.height = point.y;

        LogUtils.debugTagged("initsurface", "(width,height)=" + "(" + point.x + "," + point.y + ")");
        mSurfaceSelf.setLayoutParams(layoutParams);
        // 若采用Java视频采集方式，需要设置显示View（Surface）
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
            // In Java capture mode the camera helper receives the local surface's lifecycle
            // callbacks.
            mSurfaceSelf.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);// 本地
            Log.i("ANYCHAT", "VIDEOCAPTRUE---JAVA");
        }
        // 判断是否采用Java显示方式
        if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
            // The slot is kept in videoIndex so CheckVideoStatus and onRestart target the same
            // surface.
            videoIndex = anychat.mVideoHelper.bindVideo(mSurfaceRemote.getHolder());// 对方
            anychat.mVideoHelper.SetVideoUser(videoIndex, dwTargetUserId);
            Log.i("ANYCHAT", "VIDEOSHOW---JAVA");
        }
        // 判断是否采用java本地视频采集方式
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
            // 判断设备个数，并选择视频采集设备
            if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1) {
                // 选择1号视频采集设备
                AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(1);
            }
        } else {
            // 枚举视频采集设备
            String[] strVideoCaptures = anychat.EnumVideoCapture();
            // 判断设备个数，并选择视频采集设备
            if (strVideoCaptures != null && strVideoCaptures.length > 1) {
                // 默认打开前置摄像头
                for (String strVideoCapture : strVideoCaptures) {
                    // Only when more than one device is listed is the first name containing
                    // "Front" chosen; if none matches, the current device is kept. The Java
                    // capture branch above instead picks index 1 whenever more than one camera
                    // exists.
                    if (strVideoCapture.contains("Front")) {
                        anychat.SelectVideoCapture(strVideoCapture);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 上行和下行速率
     */
    private String queryBiteRate(int index) {
        // The two state values are summed, multiplied by 8 and divided by 1000, with the fraction
        // cut off: a sum of 25000 gives "200K/s". Index -1 queries the local user.
        int a = anychat.QueryUserStateInt(index, 10);
        int b = anychat.QueryUserStateInt(index, 9);
        LogUtils.debug("queryBiteRate userID:" + index + " biterate:" + (a + b));
        return (int) (8.0f * (a + b) / 1000) + "K/s";
    }

    /**
     * 更新音视频状态
     */
    @SuppressLint("HandlerLeak")
    private void updateAV() {
        // 初始化Handler
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_CHECKAV:
                        // Removing pending copies first keeps a single chain per message type, so
                        // an extra send does not double the polling rate.
                        mHandler.removeMessages(MSG_CHECKAV);
                        CheckVideoStatus();
                        // Reposts every 100 ms even after both streams are bound, until onDestroy
                        // removes the messages.
                        mHandler.sendEmptyMessageDelayed(MSG_CHECKAV, 100);
                        break;
                    case MSG_TIMEUPDATE://上下行速率
                        mHandler.removeMessages(MSG_TIMEUPDATE);
                        tv1.setText("上行：" + queryBiteRate(-1));
                        tv2.setText("下行：" + queryBiteRate(dwTargetUserId));
                        // Rates refresh once a second: tv1 shows the local user's rate and tv2 the
                        // peer's.
                        mHandler.sendEmptyMessageDelayed(MSG_TIMEUPDATE, 1000);
                        break;
                }
            }
        };
        // Starts both loops only now that mHandler is assigned.
        initTimerCheckAv();
        mChronometer.start();


        // The chat list starts with an empty list handed to QueueChatAdapter.
        ArrayList<String> arrayList =new ArrayList<>();
        QueueChatAdapter queueChatAdapter =new QueueChatAdapter(arrayList);
        recycleView.setAdapter(queueChatAdapter);
    }

    /**
     * 进入房间事件
     */
    @Override
    public void OnAnyChatEnterRoomMessage(int dwUserId, int dwErrorCode) {
        // 成功进入房间后，开启音视频
        if (dwErrorCode == 0) {
            // 打开自己的音视频
            anychat.UserCameraControl(-1, 1);
            // Runs only on error code 0; a failed entry leaves local media closed, with no retry
            // here. Clearing the flag lets the next poll bind the local preview.
            anychat.UserSpeakControl(-1, 1);
            // 初始化信息
            bSelfVideoOpened = false;
        }
    }

    /**
     * 网络连接关闭通知
     */
    @Override
    public void OnAnyChatLinkCloseMessage(int bFlags) {
        // Closes local and peer media, then reuses onBackPressed, so a lost link shows the leave
        // dialog instead of closing the screen directly.
        anychat.UserCameraControl(-1, 0);
        anychat.UserSpeakControl(-1, 0);
        anychat.UserSpeakControl(dwTargetUserId, 0);
        anychat.UserCameraControl(dwTargetUserId, 0);
        onBackPressed();
    }


    @Override
    public void OnAnyChatObjectEvent(int dwObjectType, int dwObjectId, int dwEventType, int dwParam1, int dwParam2, int dwParam3, int dwParam4, String strParam) {
        // Reacts only to event type 601 whose object id equals the stored "mUserID"; it reports
        // back with an empty first argument and then finishes, which leads to onDestroy's
        // teardown.
        if(dwEventType == 601) {
            if (dwObjectId == customDataHelper.getInt("mUserID")) {
                callback("",userExtraInfo,queueInfoBean);
                //取消排队
                finish();
            }
        }

    }

    @Override
    public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId,
                                        int dwErrorCode, int dwFlags, int dwParam, String userStr) {
        // Event type 4 records a reject statistic with the SDK's user string, passes that string
        // to callback and finishes; other types are ignored.
        if (dwEventType == 4) {
            statisticVideoReject(userExtraInfo, true, userStr);
            callback(userStr, userExtraInfo, queueInfoBean);
            finish();
        }
    }


    /**
     * Whatever count or room is reported, the peer's audio and video are requested again and the
     * remote flag is cleared so the next poll rebinds its surface.
     */
    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
        // 打开对方的视频
        anychat.UserCameraControl(dwTargetUserId, 1);
        // 打开对方的音频
        anychat.UserSpeakControl(dwTargetUserId, 1);
        bOtherVideoOpened = false;
    }

    /**
     * The user id and bEnter are not checked: even when a user leaves, the peer's media is
     * requested again and the flag is cleared.
     */
    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        // 某个用户进入房间后，开启对方的音视频
        // 打开对方的视频
        anychat.UserCameraControl(dwTargetUserId, 1);
        // 打开对方的音频
        anychat.UserSpeakControl(dwTargetUserId, 1);
        bOtherVideoOpened = false;
    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {

    }

    @Override
    public void OnAnyChatSDKFilterData(byte[] buf, int len) {

    }

    @Override
    public void onBackPressed() {
        //弹出是否关闭视频通话dialog
        final TipDialog dialog = getTipDialog();
        // Cancel-by-back and outside touch are disabled and the close icon is hidden, so only the
        // two buttons dismiss the dialog.
        dialog.reset();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.mCloseIv.setVisibility(View.INVISIBLE);
        dialog.mDescTv.setText("您当前正在视频见证中，确定离开见证吗？");
        dialog.mTitleTv.setVisibility(View.GONE);
        dialog.mButtonOk.setText("确定");
        dialog.mButton1.setText("取消");
        dialog.mButton1.setVisibility(View.VISIBLE);
        dialog.mButtonOk.setVisibility(View.VISIBLE);
        dialog.mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //统计中断埋点数据
                statisticVideoInterrupt(userExtraInfo, true, startVideoTime, new Date());
                //回调告知前端离开见证页面
                callback("", userExtraInfo, queueInfoBean);
                // After the statistic and the callback, the stored current queue id and the peer
                // id are sent to the SDK and session manager, and the screen finishes last.
                AnyChatCoreSDK.ObjectControl(5, customDataHelper.getInt("CurrentQueueId"), 502, 0, 0, 0, 0, "");
                SessionManager.controlLink(4, dwTargetUserId, 0, 0, SessionManager.linkFlags, "");
                dialog.dismiss();
                finish();
            }
        });
        dialog.mButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both views route through the same confirm dialog as the system back key.
        if (id == R.id.button || id == R.id.gobackView) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the session runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.tf_anychat_activity_queue_service1);
        // initSdk provides anychat for EnterRoom, initCommon sets dwTargetUserId before initView
        // tags and binds the remote view, and initView finds the views and chronometer that
        // updateAV uses.
        initSdk();
        initCommon();
        initView();
        updateAV();
    }

    /**
     * 关闭顺序：1、释放Android资源，2、关闭音视频，3、logout，4、remove监听器，5、释放anychat
     */
    @Override
    protected void onDestroy() {
        // 释放Android音频资源
        if (AnyChatCoreSDK.mAudioHelper != null) {
            AnyChatCoreSDK.mAudioHelper.ReleaseAudioPlayer();
            AnyChatCoreSDK.mAudioHelper.ReleaseAudioRecorder();
        }
        // 通知服务器客户呼叫取消
        AnyChatCoreSDK.ObjectControl(5, customDataHelper.getInt("CurrentQueueId"),
                502, 0, 0, 0, 0, "");
        // 离开服务区域
        AnyChatCoreSDK.ObjectControl(4, customDataHelper.getInt("CurrentAreaId"),
                402, 0, 0, 0, 0, "");
        // 关闭自己的音视频
        anychat.UserCameraControl(-1, 0);
        anychat.UserSpeakControl(-1, 0);
        // 关闭对方的音视频
        anychat.UserSpeakControl(dwTargetUserId, 0);
        anychat.UserCameraControl(dwTargetUserId, 0);
        // 退出房间
        anychat.LeaveRoom(-1);
        // 断开连接
        anychat.Logout();
        anychat.removeEvent(this);
        anychat.Release();
        mChronometer.stop();
        // Without removing both messages, the self-rescheduling loops would keep calling the SDK
        // and updating labels after the activity is destroyed.
        mHandler.removeMessages(MSG_CHECKAV);
        mHandler.removeMessages(MSG_TIMEUPDATE);

        SessionManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected void onPostCreate_() {
        // The toolbar height is set from the status bar height only above API 18 and when a
        // content view exists; any exception is printed and leaves the toolbar as it was.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2
                && getContentView() != null) {
            try {
                int statusbarHeight = StatusBarUtils.getStatusBarHeight();
                ViewGroup.LayoutParams params = toolbar.getLayoutParams();
                params.height = DimenUtils.dpToPx(statusbarHeight);
                toolbar.setLayoutParams(params);
                StatusBarUtils.setActivityLightMode(this, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected boolean shouldStatusBarLightMode() {
        return false;
    }

    @Override
    public void OnAnyChatTransFile(int dwUserId, String FileName, String TempFilePath, int dwFileLength, int wParam, int lParam, int dwTaskId) {

    }

    @Override
    public void OnAnyChatTransBuffer(int dwUserId, byte[] lpBuf, int dwLen) {

    }

    @Override
    public void OnAnyChatTransBufferEx(int dwUserId, byte[] lpBuf, int dwLen, int wParam, int lParam, int dwTaskId) {

    }

    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {

    }

    @Override
    protected void onRestart() {
        // On return, this activity is registered for events again, with the instance created if it
        // is null.
        if (anychat == null) {
            anychat = AnyChatCoreSDK.getInstance(this);
        }
        anychat.SetBaseEvent(this);
        anychat.SetVideoCallEvent(this);
        anychat.SetObjectEvent(this);
        super.onRestart();
        // In Java display mode the remote surface is bound again, so videoIndex refers to the
        // current binding.
        if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
            videoIndex = anychat.mVideoHelper.bindVideo(mSurfaceRemote.getHolder());// 对方
            anychat.mVideoHelper.SetVideoUser(videoIndex, dwTargetUserId);
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Records this activity in SessionManager each time it comes to the foreground.
        SessionManager.currentActivity = this;
    }

}
