// Stand-in for the AnyChat SDK client (native library, can't be had): keeps the connection to an
// AnyChatServer, the logged-in user, its room, camera and recording, and raises the SDK's events on the
// main looper. Video and audio draw nothing; a recording writes a small file.
package com.bairuitech.anychat;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnyChatCoreSDK {
    private static AnyChatCoreSDK instance;
    private static final Map<Integer, Integer> intOptions = new HashMap<>();
    private static final Map<Integer, String> stringOptions = new HashMap<>();

    public static AnyChatCameraHelper mCameraHelper = new AnyChatCameraHelper();
    public static AnyChatAudioHelper mAudioHelper = new AnyChatAudioHelper();
    public AnyChatSensorHelper mSensorHelper = new AnyChatSensorHelper();
    public AnyChatVideoHelper mVideoHelper = new AnyChatVideoHelper();

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AnyChatBaseEvent baseEvent;
    private AnyChatObjectEvent objectEvent;
    private AnyChatVideoCallEvent callEvent;
    private AnyChatRecordEvent recordEvent;
    private AnyChatServer server;
    private int userId = -1;
    private boolean cameraOpen;
    private final Map<Integer, Boolean> watched = new HashMap<>();
    private final Map<Integer, Surface> videoPos = new HashMap<>();
    private final Map<String, Integer> objectValues = new HashMap<>();
    private String videoCapture;
    private long recordStart = -1;

    private AnyChatCoreSDK(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AnyChatCoreSDK getInstance(Context context) {
        if (instance == null) {
            instance = new AnyChatCoreSDK(context);
        }
        return instance;
    }

    public void InitSDK(int osVersion, int flags) {
    }

    public void SetBaseEvent(AnyChatBaseEvent e) {
        baseEvent = e;
    }

    public void SetObjectEvent(AnyChatObjectEvent e) {
        objectEvent = e;
    }

    public void SetVideoCallEvent(AnyChatVideoCallEvent e) {
        callEvent = e;
    }

    public void SetRecordSnapShotEvent(AnyChatRecordEvent e) {
        recordEvent = e;
    }

    public void removeEvent(Object o) {
        if (baseEvent == o) {
            baseEvent = null;
        }
        if (objectEvent == o) {
            objectEvent = null;
        }
        if (callEvent == o) {
            callEvent = null;
        }
        if (recordEvent == o) {
            recordEvent = null;
        }
    }

    public void Connect(String host, int port) {
        server = AnyChatServer.at(host, port);
        final boolean ok = server != null;
        main.post(() -> {
            if (baseEvent != null) {
                baseEvent.OnAnyChatConnectMessage(ok);
            }
        });
    }

    /** Logs in (again) once connected; without a server the login stays pending (no answer). */
    public void Login(String name, String password) {
        if (server == null) {
            return;
        }
        Logout();
        userId = server.login(name, this);
        final int id = userId;
        main.post(() -> {
            if (baseEvent != null) {
                baseEvent.OnAnyChatLoginMessage(id, 0);
            }
        });
    }

    public void Logout() {
        if (server != null && userId != -1) {
            server.logout(userId);
        }
        userId = -1;
        cameraOpen = false;
    }

    public void Release() {
        Logout();
        server = null;
        baseEvent = null;
        objectEvent = null;
        callEvent = null;
        recordEvent = null;
        synchronized (AnyChatCoreSDK.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public void EnterRoom(final int roomId, String password) {
        if (server == null || userId == -1) {
            return;
        }
        final int count = server.enterRoom(userId, roomId);
        main.post(() -> {
            if (baseEvent != null) {
                baseEvent.OnAnyChatEnterRoomMessage(roomId, 0);
            }
            if (baseEvent != null) {
                baseEvent.OnAnyChatOnlineUserMessage(count, roomId);
            }
        });
    }

    public void LeaveRoom(int roomId) {
        if (server != null && userId != -1) {
            server.leaveRoom(userId);
        }
    }

    public String GetUserName(int id) {
        return server == null ? null : server.users.get(id == -1 ? userId : id);
    }

    public void UserCameraControl(int id, int open) {
        if (id == -1 || id == userId) {
            cameraOpen = open == 1;
        } else {
            watched.put(id, open == 1);
        }
    }

    public void UserSpeakControl(int id, int open) {
    }

    /** 2 = camera open; another user's only while it shares this user's room and is watched. */
    public int GetCameraState(int id) {
        if (id == -1 || id == userId) {
            return cameraOpen ? 2 : 1;
        }
        return remoteVideo(id) != null ? 2 : 0;
    }

    public int GetUserVideoWidth(int id) {
        if (id == -1 || id == userId) {
            return cameraOpen ? GetSDKOptionInt(38) : 0;
        }
        return remoteVideo(id) != null ? remoteVideo(id).videoWidth : 0;
    }

    public int GetUserVideoHeight(int id) {
        if (id == -1 || id == userId) {
            return cameraOpen ? GetSDKOptionInt(39) : 0;
        }
        return remoteVideo(id) != null ? remoteVideo(id).videoHeight : 0;
    }

    private AnyChatServer.Agent remoteVideo(int id) {
        boolean on = server != null && Boolean.TRUE.equals(watched.get(id)) && server.sameRoom(userId, id);
        return on ? server.agent(id) : null;
    }

    /** No media flows through the stand-in, so every rate is 0. */
    public int QueryUserStateInt(int id, int key) {
        return 0;
    }

    public String[] EnumVideoCapture() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            names[i] = i + "-" + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "Front" : "Back") + " Camera";
        }
        return names;
    }

    public void SelectVideoCapture(String name) {
        videoCapture = name;
    }

    public int SetVideoPos(int id, Surface surface, int left, int top, int right, int bottom) {
        videoPos.put(id, surface);
        return 0;
    }

    public void VideoCallControl(int event, int id, int errorCode, int flags, int param, String userStr) {
        if (server != null && userId != -1) {
            server.callControl(userId, id, event, flags, userStr);
        }
    }

    /** start 1 begins recording this user's stream; start 0 ends it, writes the file and raises the record event. */
    public int StreamRecordCtrlEx(int id, int start, final int flags, final int param, final String userStr) {
        if (start == 1) {
            recordStart = System.currentTimeMillis();
            return 0;
        }
        if (recordStart < 0) {
            return -1;
        }
        final int elapse = (int) ((System.currentTimeMillis() - recordStart) / 1000);
        recordStart = -1;
        String dir = stringOptions.get(12);
        File file = new File(dir != null ? new File(dir) : context.getFilesDir(), "record_" + userId + "_" + System.currentTimeMillis() + ".mp4");
        int error = 0;
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("recording of user " + userId + ", " + elapse + " s, camera " + videoCapture).getBytes("UTF-8"));
        } catch (IOException e) {
            error = -1;
        }
        final int code = error;
        final int self = userId;
        final String path = file.getAbsolutePath();
        main.post(() -> {
            if (recordEvent != null) {
                recordEvent.OnAnyChatRecordEvent(self, code, path, elapse, flags, param, userStr);
            }
        });
        return code;
    }

    void postObject(final int type, final int id, final int event, final int param1, final String str) {
        main.post(() -> {
            if (objectEvent != null) {
                objectEvent.OnAnyChatObjectEvent(type, id, event, param1, 0, 0, 0, str);
            }
        });
    }

    void postCall(final int event, final int id, final int errorCode, final int flags, final int param, final String str) {
        main.post(() -> {
            if (callEvent != null) {
                callEvent.OnAnyChatVideoCallEvent(event, id, errorCode, flags, param, str);
            }
        });
    }

    void postUserAtRoom(final int id, final boolean enter) {
        main.post(() -> {
            if (baseEvent != null) {
                baseEvent.OnAnyChatUserAtRoomMessage(id, enter);
            }
        });
    }

    public static void SetSDKOptionInt(int option, int value) {
        intOptions.put(option, value);
    }

    public static void SetSDKOptionString(int option, String value) {
        stringOptions.put(option, value);
    }

    public static int GetSDKOptionInt(int option) {
        Integer value = intOptions.get(option);
        return value == null ? 0 : value;
    }

    private static AnyChatCoreSDK online() {
        AnyChatCoreSDK sdk = instance;
        return sdk != null && sdk.server != null && sdk.userId != -1 ? sdk : null;
    }

    public static void ObjectControl(int type, int id, int ctrl, int p1, int p2, int p3, int p4, String str) {
        AnyChatCoreSDK sdk = online();
        if (sdk != null) {
            sdk.server.objectControl(sdk.userId, type, id, ctrl);
        }
    }

    /** The queues (type 5) of the area this user entered. */
    public static int[] ObjectGetIdList(int type) {
        AnyChatCoreSDK sdk = online();
        return sdk == null || type != AnyChatServer.QUEUE ? new int[0] : sdk.server.queuesOfArea(sdk.userId);
    }

    /** Key 15 of an area: its JSON description with totalagentcount. */
    public static String ObjectGetStringValue(int type, int id, int key) {
        AnyChatCoreSDK sdk = online();
        return sdk == null || type != AnyChatServer.AREA || key != 15 ? "" : sdk.server.areaInfo(id);
    }

    /** Key 502 of a queue: users ahead of this one; other keys: what ObjectSetIntValue stored. */
    public static int ObjectGetIntValue(int type, int id, int key) {
        AnyChatCoreSDK sdk = online();
        if (sdk == null) {
            return -1;
        }
        if (type == AnyChatServer.QUEUE && key == 502) {
            return sdk.server.usersAhead(sdk.userId, id);
        }
        Integer value = sdk.objectValues.get(type + "/" + id + "/" + key);
        return value == null ? 0 : value;
    }

    public static void ObjectSetIntValue(int type, int id, int key, int value) {
        AnyChatCoreSDK sdk = online();
        if (sdk != null) {
            sdk.objectValues.put(type + "/" + id + "/" + key, value);
        }
    }

    /** Java video capture helper; the stand-in opens no camera. */
    public static class AnyChatCameraHelper implements SurfaceHolder.Callback {
        private Context context;
        private int selected;

        public void SetContext(Context context) {
            this.context = context;
        }

        public int GetCameraNumber() {
            return Camera.getNumberOfCameras();
        }

        public void SelectVideoCapture(int index) {
            selected = index;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    /** Java video display helper: binds surfaces to users, draws nothing. */
    public static class AnyChatVideoHelper {
        private final List<SurfaceHolder> holders = new ArrayList<>();
        private final Map<Integer, Integer> users = new HashMap<>();

        public int bindVideo(SurfaceHolder holder) {
            holders.add(holder);
            return holders.size() - 1;
        }

        public void SetVideoUser(int index, int userId) {
            users.put(index, userId);
        }
    }

    public static class AnyChatSensorHelper {
        public void InitSensor(Context context) {
        }
    }

    public static class AnyChatAudioHelper {
        public void ReleaseAudioPlayer() {
        }

        public void ReleaseAudioRecorder() {
        }
    }
}
