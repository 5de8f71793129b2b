package app.prefs;

import android.app.Activity;
import android.content.Intent;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.caldalor.anychat.data.QueueInfoBean;

/**
 * State of one video witness session: the agent's call request and the screen in front.
 */
public class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    /** The witness screen in front, set by the screens on resume. */
    public static Activity currentActivity;

    /** Flags of the agent's call request, passed back when the call is controlled. */
    public static int linkFlags;

    private int requestUserId = -1;
    private int requestParam;
    private String requestUserStr;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public static SessionManager sessionInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the agent's call request until it is answered or the queue is left.
     */
    public void onQueueReady(int userId, int flags, int param, String userStr) {
        requestUserId = userId;
        requestParam = param;
        requestUserStr = userStr;
        linkFlags = flags;
    }

    /** The agent whose call request is pending, -1 when none. */
    public int getRequestUserId() {
        return requestUserId;
    }

    public void clearQueue() {
        requestUserId = -1;
        requestParam = 0;
        requestUserStr = null;
    }

    public void releaseQueue() {
        clearQueue();
        linkFlags = 0;
    }

    public void reset() {
        releaseQueue();
        currentActivity = null;
    }

    public void release() {
        reset();
    }

    public static void controlLink(int event, int userId, int errorCode, int flags, int param, String userStr) {
        if (currentActivity != null) {
            AnyChatCoreSDK.getInstance(currentActivity).VideoCallControl(event, userId, errorCode, flags, param, userStr);
        }
    }

    /**
     * The call started: keeps the agent's id and the room for the service screen, hands it the
     * queue, the user's info and the agent's info, and leaves the waiting screen.
     */
    public void navigateToService(Activity activity, Class<?> serviceClass, int userId, QueueInfoBean queueInfoBean,
                                  int roomId, String seatUserInfo, CustomDataHelper helper, String userExtraInfo) {
        clearQueue();
        helper.putInt("TargetUserId", userId);
        helper.putInt("RoomId", roomId);
        Intent intent = new Intent(activity, serviceClass);
        intent.putExtra("queueInfoBean", queueInfoBean);
        intent.putExtra("userExtraInfo", userExtraInfo);
        intent.putExtra("seatUserInfo", seatUserInfo);
        activity.startActivity(intent);
        activity.finish();
    }
}
