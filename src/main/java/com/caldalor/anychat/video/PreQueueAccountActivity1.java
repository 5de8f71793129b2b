/*
 * Runs a pre-queue screen that connects to the AnyChat server, logs in, picks an object from those
 * announced by object events, and then checks that the queue id passed in the intent exists on the
 * server. From there it either opens QueueWaitAccountActivity1 with the same extras or tears
 * everything down and finishes. The login result leads to initClientObjectInfo, and object events
 * drive the rest of the flow. The ids chosen along the way are saved in CustomDataHelper under
 * "CurrentAreaId" and "CurrentQueueId". stopQueuing later reads those ids back, and it is the
 * teardown used by back, both close views, event 405 and the no-queue result.
 */
package com.caldalor.anychat.video;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.android.jalvirex.framework.utils.LogUtils;
import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatObjectEvent;
import com.caldalor.anychat.R;
import com.caldalor.anychat.VideoConstants;
import com.caldalor.anychat.data.QueueInfoBean;
import com.caldalor.anychat.view.ProgressDialog;

import app.activity.MediaConfig;
import app.activity.MediaConfigFactory;
import app.prefs.CustomDataHelper;
import app.prefs.SessionManager;
import app.toast.Toaster;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PreQueueAccountActivity1 extends BaseAccountActivity implements AnyChatBaseEvent, AnyChatObjectEvent {

    /**
     * Null until initSDK or onRestart fetches it from AnyChatCoreSDK.getInstance; connect and
     * stopQueuing call it directly, so initSDK must have run first.
     */
    public AnyChatCoreSDK anyChatSDK;

    private CustomDataHelper customDataHelper;

    /**
     * Holds the JSON text from the "userExtraInfo" extra; it stays empty when that extra is
     * missing or empty, and initView then leaves the service-time text unchanged.
     */
    private String userExtraInfo = "";

    private QueueInfoBean queueInfoBean;

    /**
     * Ids of type-4 objects reported by event 1, kept once each in arrival order; event 2 always
     * uses the first entry.
     */
    private List<Integer> mobject = new ArrayList<>();

    /**
     * Created and shown in connect, then dismissed by anyChatEnterAreaResult and by stopQueuing.
     */
    private ProgressDialog progressDialog;

    private TextView i_know;

    private TextView tvServiceTime;

    private static final int PERMISSIONS_REQUEST_CODE = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tf_anychat_activity_empty_seat1);
        setDisPlayMetrics();
        initCommon();
        initView();
        initListener();
        applyVideoConfig();
        initSDK();
        connect();
    }

    @Override
    protected boolean shouldStatusBarLightMode() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Teardown runs before super so the server-side objects are left before the activity
        // finishes.
        stopQueuing();
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        // Re-attaches this activity as base and object event handler when it comes back, fetching
        // the instance first if it was never set.
        if (anyChatSDK == null) {
            anyChatSDK = AnyChatCoreSDK.getInstance(this);
        }
        anyChatSDK.SetBaseEvent(this);
        anyChatSDK.SetObjectEvent(this);
        super.onRestart();
    }

    private void initCommon() {

        customDataHelper = CustomDataHelper.getInstance(this);

        // Assigned only when the extra is present; otherwise queueInfoBean stays null, and
        // anyChatEnterAreaResult then finds no queue and closes the screen.
        if (getIntent().getSerializableExtra("queueInfoBean") != null) {
            queueInfoBean = (QueueInfoBean) getIntent().getSerializableExtra("queueInfoBean");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("userExtraInfo"))) {
            userExtraInfo = getIntent().getStringExtra("userExtraInfo");
        }

    }

    private void initView() {
        i_know = (TextView) findViewById(R.id.i_know);
        tvServiceTime = (TextView) findViewById(R.id.service_time_tips);
        // The tip is replaced only when the JSON has a non-empty "service_time"; a parse error is
        // just printed.
        if (!TextUtils.isEmpty(userExtraInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(userExtraInfo);
                if (!TextUtils.isEmpty(jsonObject.optString("service_time"))) {
                    tvServiceTime.setText("坐席在线时间:\n" + jsonObject.optString("service_time"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initListener() {

        findViewById(R.id.right).setOnClickListener(v -> dial());

        // This view and i_know both run the same teardown and close the screen.
        findViewById(R.id.gobackView).setOnClickListener(v -> {
            stopQueuing();
            finish();
        });

        i_know.setOnClickListener(v -> {
            stopQueuing();
            finish();
        });
    }

    private void applyVideoConfig() {
        MediaConfig config = MediaConfigFactory.createDefault(this);
        LogUtils.debugTagged("applyVideoConfig", "configMode" + config.type);
        // Bitrate, frame rate, size and quality are set only for type 1; other types get just the
        // shared options below. For example, fps 15 writes 15 to option 33 and 60 to option 32.
        if (config.type == 1) {
            AnyChatCoreSDK.SetSDKOptionInt(30, config.bitrate);
            // Option 31 gets the key-frame interval only when the bitrate is 0.
            if (config.bitrate == 0) {
                AnyChatCoreSDK
                        .SetSDKOptionInt(31, config.keyFrameInterval);
            }
            AnyChatCoreSDK.SetSDKOptionInt(33, config.fps);
            AnyChatCoreSDK.SetSDKOptionInt(32, config.fps * 4);
            AnyChatCoreSDK.SetSDKOptionInt(38, config.width);
            AnyChatCoreSDK.SetSDKOptionInt(39, config.height);
            // On API 17 and up, the size just written is replaced with the full display size from
            // getRealMetrics, e.g. 1080 and 2340, which include the system bars.
            if (Build.VERSION.SDK_INT >= 17) {
                DisplayMetrics metrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                AnyChatCoreSDK
                        .SetSDKOptionInt(38, metrics.widthPixels);
                AnyChatCoreSDK
                        .SetSDKOptionInt(39, metrics.heightPixels);
            }
            AnyChatCoreSDK.SetSDKOptionInt(34, config.quality);
        }
        AnyChatCoreSDK.SetSDKOptionInt(35, config.type);
        AnyChatCoreSDK.SetSDKOptionInt(40, config.mirror);

        AnyChatCoreSDK.SetSDKOptionInt(92,
                config.enabled);
        AnyChatCoreSDK.SetSDKOptionInt(3,
                config.autoFocus);
        AnyChatCoreSDK.SetSDKOptionInt(18, config.dropFrames);
        AnyChatCoreSDK.SetSDKOptionInt(94,
                config.offsetX);
        AnyChatCoreSDK.SetSDKOptionInt(96,
                config.offsetY);
        AnyChatCoreSDK.SetSDKOptionInt(84, config.rotation);
        AnyChatCoreSDK.SetSDKOptionInt(98,
                config.stabilize);
    }


    private void initSDK() {
        //sdk初始化
        if (anyChatSDK == null) {
            anyChatSDK = AnyChatCoreSDK.getInstance(PreQueueAccountActivity1.this);
        }

        anyChatSDK.SetBaseEvent(this);
        anyChatSDK.SetObjectEvent(this);
        // Handlers are attached before InitSDK so that the connect and login callbacks reach this
        // activity.
        anyChatSDK.InitSDK(android.os.Build.VERSION.SDK_INT, 0);//初始化sdk
        // This runs after applyVideoConfig in onCreate, so it overrides the config.stabilize value
        // written to option 98 there.
        AnyChatCoreSDK.SetSDKOptionInt(98, -1);
    }

    private void connect() {
        //sdk连接
        progressDialog = new ProgressDialog.Builder(this)
                .setMessage("请稍后...")
                .setCancelable(true)
                .create();
        progressDialog.show();

        // Login is sent right after Connect without waiting for OnAnyChatConnectMessage.
        anyChatSDK.Connect(VideoConstants.serverIp, VideoConstants.serverPort);

        // When userExtraInfo is non-empty but not valid JSON, no login is sent, the progress
        // dialog stays up and no login callback arrives. Without userExtraInfo or a userName, the
        // fixed name "TF" is used.
        if (!TextUtils.isEmpty(userExtraInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(userExtraInfo);
                LogUtils.debugTagged("TFAnychat", "Login userinfo:" + userExtraInfo);
                if (!TextUtils.isEmpty(jsonObject.optString("userName"))) {
                    anyChatSDK.Login(jsonObject.optString("userName"), "");
                } else {
                    anyChatSDK.Login("TF", "");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            anyChatSDK.Login("TF", "");
        }
    }

    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        // A failed connect only shows a toast and logs; this method does nothing more.
        if (!bSuccess) {
            Toaster.showShort(this, "连接服务器失败，自动重连，请稍后...");
        }
        LogUtils.infoTagged("TFAnychat", "OnAnyChatConnectMessage:" + bSuccess);
    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        LogUtils.infoTagged("TFAnychat", "OnAnyChatLoginMessage id:" + dwUserId + " code:" + dwErrorCode);

        // On success the user name and id are stored under "selfUserName" and "mUserID". On any
        // other code only a toast appears and the progress dialog stays up.
        if (dwErrorCode == 0) {
            customDataHelper.putString("selfUserName", anyChatSDK.GetUserName(dwUserId));
            customDataHelper.putInt("mUserID", dwUserId);
            initClientObjectInfo(dwUserId);
        } else {
            Toaster.showShort(PreQueueAccountActivity1.this,
                    "登录失败，errorCode：" + dwErrorCode);
        }
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        LogUtils.infoTagged("TFAnychat", "OnAnyChatEnterRoomMessage id:" + dwRoomId + " code:" + dwErrorCode);
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
        sendUserInfo();
    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {

    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        // Leaves and logs out, but keeps the handlers and the SDK instance, unlike stopQueuing.
        anyChatSDK.LeaveRoom(-1);
        anyChatSDK.Logout();
    }

    @Override
    public void OnAnyChatObjectEvent(int dwObjectType, int dwObjectId,
                                     int dwEventType, int dwParam1, int dwParam2, int dwParam3,
                                     int dwParam4, String strParam) {
        // Event 1 collects type-4 ids. Event 2 sends control 401 to the first collected id and
        // stores it, and does nothing while the list is empty. Event 402 checks queues and agent
        // count, and event 405 tears down and closes.
        switch (dwEventType) {
            case 1:
                if (dwObjectType == 4) {
                    if (!mobject.contains(dwObjectId)) {
                        mobject.add(dwObjectId);
                    }
                }
                break;
            case 2:
                if (mobject.size() > 0) {
                    //找到第一个可以服务的区域
                    if (dwObjectType == 4) {
                        customDataHelper.putInt("CurrentAreaId", mobject.get(0));
                        AnyChatCoreSDK.ObjectControl(4,
                                mobject.get(0), 401, 0, 0, 0, 0,
                                "");
                    }
                }
                break;
            case 402:
                anyChatEnterAreaResult(dwObjectType, dwObjectId);
                break;
            case 405:
                stopQueuing();
                finish();
                break;

        }
    }

    /*进入指定Area后服务器回调*/
    private void anyChatEnterAreaResult(int dwObjectType, int dwObjectId) {//进入区域的结果
        // seatNum comes from "totalagentcount" in the JSON string value 15 of the object; if
        // parsing fails it stays 0.
        int[] queues = AnyChatCoreSDK.ObjectGetIdList(5);//获取队列信息
        int seatNum = 0;
        String objectInfo = AnyChatCoreSDK.ObjectGetStringValue(dwObjectType, dwObjectId,
                15);
        try {
            JSONObject jsonObject = new JSONObject(objectInfo);
            seatNum = jsonObject.optInt("totalagentcount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean isHasQueue = false;
        String queueId = "null";
        if (queueInfoBean == null) {
            queueId = null;
        } else {
            queueId = queueInfoBean.getQueueId();
        }
        if (queues != null && queues.length > 0) {
            for (int queueId1 : queues) {
                // The intent's queue id is compared as an integer. For example, id "12" against
                // the list [7, 12] matches on the second entry, stores 12, sends control 501 and
                // stops the loop.
                if (!TextUtils.isEmpty(queueId) && Integer.valueOf(queueId) == queueId1) {
                    isHasQueue = true;
                    customDataHelper.putInt("CurrentQueueId", queueId1);
                    AnyChatCoreSDK.ObjectControl(5,
                            queueId1, 501, 0, 0, 0, 0,
                            "");
                    break;
                }
            }
        }
        LogUtils.infoTagged("TFAnychat", "anyChatEnterAreaResult hasQueue:" + isHasQueue + " count:" + seatNum);
        // The dialog is dismissed whatever the outcome.
        progressDialog.dismiss();
        if (!isHasQueue) {
            Toaster.showShort(PreQueueAccountActivity1.this, "暂无相应业务");
            stopQueuing();
            finish();
        } else {
            //有对应队列
            if (seatNum < 1) {
                LogUtils.infoTagged("TFAnychat", "暂无坐席");
            } else {
                Intent intent = new Intent(PreQueueAccountActivity1.this, QueueWaitAccountActivity1.class);
                // All incoming extras are copied, so the next screen gets the same queueInfoBean
                // and userExtraInfo.
                intent.putExtras(getIntent());
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * 停止排队
     */
    private void stopQueuing() {
        callback("", userExtraInfo, queueInfoBean);

        progressDialog.dismiss();
        // Control 402 on the stored "CurrentAreaId" and 502 on the stored "CurrentQueueId" pair
        // with the 401 and 501 sent earlier.
        AnyChatCoreSDK.ObjectControl(4,
                customDataHelper.getInt("CurrentAreaId"), 402,
                0, 0, 0, 0,
                "");
        AnyChatCoreSDK.ObjectControl(5,
                customDataHelper.getInt("CurrentQueueId"), 502,
                0, 0, 0, 0,
                "");
        // After leaving and logging out, this activity's handlers are removed and the SDK is
        // released, so no further callbacks reach it.
        anyChatSDK.LeaveRoom(-1);
        anyChatSDK.Logout();
        anyChatSDK.removeEvent(this);
        anyChatSDK.Release();
        SessionManager.getInstance().reset();
    }

    private void setDisPlayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    /*登录成功后设置当前客户端对象的属性*/
    private void initClientObjectInfo(int userID) {
        // Called only after a successful login; the type-4 object events that follow are handled
        // in OnAnyChatObjectEvent.
        AnyChatCoreSDK.SetSDKOptionInt(200, 0);
        AnyChatCoreSDK.ObjectSetIntValue(8,
                userID, 9, 10);
        AnyChatCoreSDK.ObjectSetIntValue(8,
                userID, 10, -1);
        AnyChatCoreSDK.ObjectControl(4,
                -1, 3, userID, 0, 0, 0,
                "");
    }


    private void sendUserInfo() {
        try {
            // The JSON is parsed and logged; the bytes from toString are not stored or sent here.
            JSONObject jsonObject = new JSONObject(userExtraInfo);
            LogUtils.debugTagged("TFAnychat", "sendUserInfo:" + userExtraInfo);
            jsonObject.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
