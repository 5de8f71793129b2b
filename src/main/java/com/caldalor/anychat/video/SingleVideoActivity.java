/*
 * Records one video clip through the AnyChat SDK, lets the user review it, and hands a JSON result
 * plus queueInfoBean to callback. onCreate reads the intent extras, sets up the SDK, connects and
 * logs in; a successful login enters a room, and the online-user message opens the local camera
 * and microphone. The record button starts and stops stream recording, while a one-second Timer
 * posts to mHandler to count seconds. The record event then switches to the review page with the
 * saved file. The state field is shared by onClick, play and the VideoView listeners, and decides
 * what each tap or player callback does.
 */
package com.caldalor.anychat.video;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.jalvirex.framework.utils.ThreadUtils;
import com.android.jalvirex.framework.widgets.loading.LoadingDialog;
import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatRecordEvent;
import com.caldalor.anychat.R;
import com.caldalor.anychat.VideoConstants;
import com.caldalor.anychat.data.QueueInfoBean;
import com.caldalor.anychat.view.CustomerVideoView;
import com.caldalor.framework.base.widget.typeface.TypefaceIconView;
import com.caldalor.framework.domain.common.FileInspector.FileInfo;

import app.activity.ActivityStack;
import app.core.AppContext;
import app.statusbar.StatusBarUtils;
import app.toast.Toaster;
import app.ui.dialog.DialogController;
import app.ui.dialog.DialogItem;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单人视频界面
 *
 */
public class SingleVideoActivity extends BaseAccountActivity implements AnyChatBaseEvent,
		AnyChatRecordEvent,
		View.OnClickListener {
	//初始
	public static final int START = 0;
	//播放
	public static final int PLAYING = 1;
	//录制
	public static final int RECORDING = 2;
	//暂停
	public static final int PAUSE = 3;
	//完成
	public static final int COMPLETE = 4;
	//预备
	public static final int READY = 5;

	/**
	 * What-code the timer task sends to mHandler once per tick; only the handler built in
	 * updateTime reacts to it.
	 */
	private final int MSG_VIDEORECORD = 1;

	private Handler mHandler;
	private SurfaceView mMyView;
	private ProgressBar progress_bar;
	private TextView videoReRecord;
	private TextView video_play;
	private TextView mVideoRecordTimeTV;
	private TextView mGuideMsg;
	private LinearLayout page1;
	private RelativeLayout page2;
	private Button mVideoRecordingBtn;
	private Timer mVideoRecordTimer;
	/**
	 * Elapsed recording seconds, counted up by mHandler and reset to 0 on stop, failure, re-record
	 * and the automatic stop at 301.
	 */
	private int mVideoRecordTimeSec = 0;
    private LoadingDialog mLoadingDialog;
    private TypefaceIconView back;
	private ImageView publish;
	private ImageView mYourVideoPlayerContainer;
	private CustomerVideoView mVideoViewPlay;
	//当前播放状态
	public int state;
	// 播放当前位置
	private int mPlayingPos = 0;

	//录制标志
	int mdwFlags;
	private AnyChatCoreSDK mAnyChatSDK;
	private QueueInfoBean queueInfoBean;
	/**
	 * Guide text from the intent; getStringExtra yields null when the extra is absent, which
	 * updateBottomMsgBar tolerates through TextUtils.isEmpty.
	 */
	private String message = "";
	/**
	 * Stays empty until a successful record event stores the file name, so uploadVideo refuses to
	 * upload before anything is recorded.
	 */
	private String videoPath = "";

	//1.配置视频相关属性
	private void ApplyVideoConfig() {
		// The metrics are only filled on API 17 and above, where getRealMetrics exists; on older
		// devices options 38 and 39 are left untouched.
		DisplayMetrics dm = new DisplayMetrics();
		AnyChatCoreSDK.SetSDKOptionInt(30, 150 * 1000);
		AnyChatCoreSDK.SetSDKOptionInt(33, 10);
		AnyChatCoreSDK.SetSDKOptionInt(32, 40);
		if (Build.VERSION.SDK_INT >= 17) {
			getWindowManager().getDefaultDisplay().getRealMetrics(dm); // 获取分辨率
			// 按屏幕分辨率设置宽高
			AnyChatCoreSDK.SetSDKOptionInt(38, dm.widthPixels);
			AnyChatCoreSDK.SetSDKOptionInt(39, dm.heightPixels);
		}
		AnyChatCoreSDK.SetSDKOptionInt(34, 4);
		AnyChatCoreSDK.SetSDKOptionInt(35, 1);
	}

	//2.连接anychat服务器并登录
	private void connect() {
		//连接服务器
		mAnyChatSDK.Connect(VideoConstants.serverIp, VideoConstants.serverPort);
		//登录
		mAnyChatSDK.Login("ExampleUser", "");
	}

	/**
	 * 获取视频第一帧图片
	 */
	@SuppressLint("CheckResult")
	private void createVideoThumbnail() {
		// The frame at time zero (nearest sync frame) is extracted on an io thread and set as the
		// background of the preview image on the main thread.
		Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
			MediaMetadataRetriever media = new MediaMetadataRetriever();
			try {
				media.setDataSource(videoPath);
				//根据时间戳获取帧
				Bitmap frame = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
				// A null frame emits nothing, so the preview image keeps its previous visibility
				// and content.
				if (frame != null) {
					emitter.onNext(frame);
				}
				emitter.onComplete();
			} finally {
				// The retriever is released even when setDataSource throws; that error reaches the
				// printStackTrace consumer.
				media.release();
			}
		})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(bitmap -> {
					mYourVideoPlayerContainer.setVisibility(View.VISIBLE);
					mYourVideoPlayerContainer.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}, Throwable::printStackTrace);
	}

	/**
	 * Runs the teardown in onDestroy (timer, progress poller, SDK event removal), then finishes
	 * and drops the activity from ActivityStack; called when the server link closes.
	 */
	private void destroyCurActivity() {
		onPause();
		onDestroy();
		finish();
		ActivityStack.removeActivity(SingleVideoActivity.this);
	}

	/**
	 * Asks before abandoning the recording; confirming finishes and reports error_no "-1" through
	 * callback, cancelling does nothing, and the dialog cannot be dismissed by touching outside.
	 */
	private void exitVideoDialog() {
		DialogController mDialogController = AppContext.getInstance().getDialogFactory().get();
		mDialogController.showConfirm(false, null);
		mDialogController.setTitle("提示");
		mDialogController.setMessage("确定放弃这段录音录像么？");
		mDialogController.showItems(
				new DialogItem("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						JSONObject json = new JSONObject();
						try {
							json.put("error_no", "-1");
							json.put("error_info", "取消录制");
							finish();
							callback(json.toString(), "", queueInfoBean);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}),
				new DialogItem(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}));

		mDialogController.getDialog().setCancelable(false);
		mDialogController.getDialog().show();
	}

	//初始化所需的必要数据
	private void initCommon() {
		// queueInfoBean stays null when the extra is missing and is passed to callback as it is.
		if (getIntent().getSerializableExtra("queueInfoBean") != null) {
			queueInfoBean = (QueueInfoBean) getIntent().getSerializableExtra("queueInfoBean");
		}
		message = getIntent().getStringExtra("message");
	}

	//监听view
	private void initListener() {
		mVideoRecordingBtn.setOnClickListener(SingleVideoActivity.this);
		back.setOnClickListener(SingleVideoActivity.this);
		publish.setOnClickListener(SingleVideoActivity.this);
		video_play.setOnClickListener(SingleVideoActivity.this);
		videoReRecord.setOnClickListener(SingleVideoActivity.this);

		//播放完毕回调
		mVideoViewPlay.setOnCompletionListener(mediaPlayer -> {
			// Marking COMPLETE makes the next play() take its reload branch: COMPLETE is neither
			// PLAYING nor PAUSE, so state becomes READY and videoPath is set again.
			progress_bar.setProgress(0);
			video_play.setText("播放");
			state = COMPLETE;
		});
		//播放准备回调
		mVideoViewPlay.setOnPreparedListener(mediaPlayer -> {
			// Only a prepare requested by play() (state READY) starts playback; the bar's max
			// becomes the duration and the progress poller is posted with no delay.
			if (state == READY) {
				progress_bar.setMax(mVideoViewPlay.getDuration());
				// 播放视频
				mVideoViewPlay.start();
				state = PLAYING;
				progress_bar.setVisibility(View.VISIBLE);
				handler.postDelayed(runnable, 0);
			}
		});
		mVideoViewPlay.setOnErrorListener((mediaPlayer, i, i1) -> {
			// Outside READY the error falls back to play(), e.g. from PLAYING it toggles to PAUSE;
			// during loading the state returns to START. Returning false leaves the error
			// unhandled, so VideoView's own error handling also runs.
			if (state != READY) {
				play();
			} else {
				state = START;
				video_play.setText("播放");
			}
			Toaster.showBottom(this, "播放出错", 1000).show();
			return false;
		});
	}

	//初始化SDK
	private void initSDK() {
		// The SDK instance is created once and reused if initSDK runs again.
		if (mAnyChatSDK == null) {
			mAnyChatSDK = AnyChatCoreSDK.getInstance(this);
		}
		mAnyChatSDK.InitSDK(android.os.Build.VERSION.SDK_INT, 0);
		AnyChatCoreSDK.SetSDKOptionInt(98, 1);
		//添加回调接口
		mAnyChatSDK.SetBaseEvent(this);
		mAnyChatSDK.SetRecordSnapShotEvent(this);
		//初始化感应器
		mAnyChatSDK.mSensorHelper.InitSensor(getApplicationContext());
		// 初始化视频
		AnyChatCoreSDK.mCameraHelper.SetContext(getApplicationContext());
		// The recording directory option is only set on API 19 and above, pointing under the app's
		// private files directory.
		if (android.os.Build.VERSION.SDK_INT >= 19) { // Android 4.4及以上设置录像目录
			AnyChatCoreSDK.SetSDKOptionString(
					12,
					getFilesDir().getAbsolutePath() + "/AnyChat/Recording/");
		}
		// Flag value passed as the third argument of every StreamRecordCtrlEx start and stop call
		// in this class.
		mdwFlags = 3;
	}

	/**
	 * Created during activity construction on the main thread, so the poller it runs may touch
	 * views.
	 */
	private Handler handler = new Handler();
	/**
	 * Polls every 500 ms, copying the player position into the progress bar only while playing; it
	 * reposts itself until removeCallbacks runs on re-record or in onDestroy.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (mVideoViewPlay.isPlaying()) {
				int total = mVideoViewPlay.getCurrentPosition();
				progress_bar.setProgress(total);
			}
			handler.postDelayed(runnable, 500);
		}
	};

	/**
	 * The Timer thread cannot touch views, so each tick only sends a message; the first tick comes
	 * after 10 ms, then one every 1000 ms.
	 */
	private void initVideoRecordTimer() {
		if (mVideoRecordTimer == null) {
			mVideoRecordTimer = new Timer();
		}

		TimerTask mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// mHandler is built by updateTime in onCreate, before any click can start a
				// recording.
				mHandler.sendEmptyMessage(MSG_VIDEORECORD);
			}
		};
		mVideoRecordTimer.schedule(mTimerTask, 10, 1 * 1000);
	}

	private void initView() {
		StatusBarUtils.disableActivityLightMode(this);
		mLoadingDialog = new LoadingDialog(SingleVideoActivity.this);
		mLoadingDialog.setCancelable(false);
		publish = findViewById(R.id.publish);
		mYourVideoPlayerContainer = findViewById(R.id.mYourVideoPlayerContainer);
		back = findViewById(R.id.back_icon);
		page1 = findViewById(R.id.page1);
		page2 = findViewById(R.id.page2);
		progress_bar = findViewById(R.id.progress_bar);
		mMyView = findViewById(R.id.surface_local);
		mGuideMsg = findViewById(R.id.guideMsg);
		mVideoViewPlay = findViewById(R.id.videoViewPlay);
		videoReRecord = findViewById(R.id.videoReRecord);
		video_play = findViewById(R.id.video_play);

		mGuideMsg.setTextColor(getResources().getColor(R.color.textColor));
		mGuideMsg.setTextSize(29);
		mVideoRecordingBtn = findViewById(R.id.videorecordingBtn);
		mVideoRecordTimeTV = findViewById(R.id.videoRecordTime);

		//给本地Surface注册Callback
		if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
			mMyView.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
		}
		//选择视频采集设备
		if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
			if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1) {
				AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(1);
			}
		} else {
			//默认前置摄像头
			String[] videoCaptrues = mAnyChatSDK.EnumVideoCapture();
			// Otherwise the first enumerated device whose name contains "Front" is chosen; with
			// zero or one device the SDK default stays.
			if (videoCaptrues != null && videoCaptrues.length > 1) {
				for (String s : videoCaptrues) {
					if (s.contains("Front")) {
						mAnyChatSDK.SelectVideoCapture(s);
						break;
					}
				}
				return;
			}
		}
	}

	/**
	 * Reopens the local camera and microphone, stops the second counter and sends the same
	 * stop-recording call (second argument 0) used elsewhere, so a fresh recording starts from
	 * zero.
	 */
	private void refreshAV() {
		mAnyChatSDK.UserCameraControl(-1, 1);
		mAnyChatSDK.UserSpeakControl(-1, 1);
		if (mVideoRecordTimer != null) {
			mVideoRecordTimer.cancel();
			mVideoRecordTimer = null;
		}
		mVideoRecordTimeSec = 0;
		mAnyChatSDK.StreamRecordCtrlEx(-1, 0, mdwFlags, 0, "关闭视频录制");
	}

	/**
	 * Replaces the default guide text and its size and colour only when a message was supplied.
	 */
	private void updateBottomMsgBar() {
		if (!TextUtils.isEmpty(message)) {
			mGuideMsg.setText(message);
			mGuideMsg.setTextColor(Color.WHITE);
			mGuideMsg.setTextSize(18);
		}
	}

	@SuppressLint("HandlerLeak")
	private void updateTime() {
		// Each tick displays the current count and then increments it, so the first tick shows 0.
		// On the tick that displays 300 the count becomes 301, which stops the timer and the
		// recording and resets the count.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case MSG_VIDEORECORD:
						mVideoRecordTimeTV.setText(ActivityStack.formatDuration(mVideoRecordTimeSec++));
						if (mVideoRecordTimeSec == 301) {
							if (mVideoRecordTimer != null) {
								mVideoRecordTimer.cancel();
								mVideoRecordTimer = null;
							}
							// Only recording is stopped here; the page switch to review waits for
							// OnAnyChatRecordEvent.
							mAnyChatSDK.StreamRecordCtrlEx(-1, 0, mdwFlags, 0, "结束录制");
							mVideoRecordTimeSec = 0;
						}
						break;
				}
			}
		};
	}

	private void uploadVideo() {
		// The file check runs on a worker thread. A FileInfo version code of 0 counts as success
		// and sends its md5 as video_url; any other code shows its package name as the tip, and
		// any exception shows a generic failure.
		if (!TextUtils.isEmpty(videoPath)) {
            mLoadingDialog.show();
            ThreadUtils.runOnWorkThread(() -> {
                try {
                    File file = new File(videoPath);
                    FileInfo fileInfo = AppContext.getInstance().getFileInspector().readFileInfo(file);
                    if (fileInfo.getVersionCode() == 0) {
                        JSONObject json = new JSONObject();
                        json.put("video_url", fileInfo.getMd5());
                        json.put("error_no", "0");
                        json.put("error_info", "录制成功");
                        callback(json.toString(), "", queueInfoBean);
                        finish();
                    } else {
                        uploadVideoTips(fileInfo.getPackageName());
                    }
                } catch (Exception e) {
                    uploadVideoTips("视频上传失败");
                }
            });
		} else {
			Toaster.showBottom(this, "获取待上传文件失败, 未能成功上传文件", 1000).show();
		}
	}

    private void uploadVideoTips(String text) {
        // The toast waits until the loading dialog's dismiss observable emits, then shows on the
        // main thread.
        mLoadingDialog.getDismissObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Toaster.showBottom(SingleVideoActivity.this, text, 1000).show();
                });
    }

	@Override
	public void OnAnyChatLinkCloseMessage(int i) {
		destroyCurActivity();
	}

	@Override
	public void OnAnyChatLoginMessage(int userId, int dwErrorCode) {
		// Login success enters room 1 with an empty password; failure shows the error code and
		// leaves the screen as it is.
		if (dwErrorCode == 0) {
			mAnyChatSDK.EnterRoom(1, "");
		} else {
			Toast.makeText(this, "登录失败：errorCode: " + dwErrorCode, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void OnAnyChatEnterRoomMessage(int i, int i1) {
	}

	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
		// The local camera and microphone are opened only after this message, not on login or room
		// entry.
		mAnyChatSDK.UserCameraControl(-1, 1);
		mAnyChatSDK.UserSpeakControl(-1, 1);
	}

	@Override
	public void OnAnyChatRecordEvent(int dwUserId, int nErrorCode, String bsFileName, int dwElapse, int dwFlags, int dwParam, String userStr) {
		// A record event with a nonzero error code stays on the capture page; others switch to the
		// review page for bsFileName.
		if (nErrorCode != 0) {
			// Failure resets the timer, counter, state and button image, so the next press starts
			// a new recording instead of sending a stop.
			if (mVideoRecordTimer != null) {
				mVideoRecordTimer.cancel();
				mVideoRecordTimer = null;
			}
			mVideoRecordTimeSec = 0;
			state = START;
			mVideoRecordingBtn.setBackgroundResource(R.mipmap.start_record_ic);
			Toaster.showBottom(this, "录制失败", 1000).show();
			return;
		}
		// The stored path feeds play(), uploadVideo and the thumbnail extraction.
		videoPath = bsFileName;
		page1.setVisibility(View.GONE);
		page2.setVisibility(View.VISIBLE);
		mVideoViewPlay.setVisibility(View.VISIBLE);
		mMyView.setVisibility(View.GONE);
		createVideoThumbnail();
	}

	@Override
	public void OnAnyChatSnapShotEvent(int i, int i1, String s, int i2, int i3, String s1) {

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_icon) {
			exitVideoDialog();
		} else if (view.getId() == R.id.publish) {
			uploadVideo();
		} else if (view.getId() == R.id.videoReRecord) {
			// Re-record returns to the capture page, hides the player and preview image, reopens
			// capture through refreshAV and stops the progress poller.
			state = START;
			progress_bar.setProgress(0);
			progress_bar.setVisibility(View.GONE);
			video_play.setText("播放");
			mVideoRecordTimeTV.setText("");
			mVideoRecordingBtn.setBackgroundResource(R.mipmap.start_record_ic);
			page1.setVisibility(View.VISIBLE);
			page2.setVisibility(View.GONE);
			mVideoViewPlay.setVisibility(View.GONE);
			mYourVideoPlayerContainer.setVisibility(View.GONE);
			mMyView.setVisibility(View.VISIBLE);
			refreshAV();
			handler.removeCallbacks(runnable);
		} else if (view.getId() == R.id.video_play) {
			play();
		} else if (view.getId() == R.id.videorecordingBtn) {
			// Stopping keeps state RECORDING and the button image; the page change happens when
			// the record event arrives.
			if (state == RECORDING) {
				if (mVideoRecordTimer != null) {
					mVideoRecordTimer.cancel();
					mVideoRecordTimer = null;
				}
				mAnyChatSDK.StreamRecordCtrlEx(-1, 0, mdwFlags, 0, "结束录制");
				mVideoRecordTimeSec = 0;
			} else {
				// Recording starts only when PERMISSIONS_REQUEST is granted; otherwise the tap
				// does nothing.
				if (AppContext.getInstance().getPermissionRequester().hasPermissions(PERMISSIONS_REQUEST)) {
					mVideoRecordingBtn.setBackgroundResource(R.mipmap.recording_now);
					mAnyChatSDK.StreamRecordCtrlEx(-1, 1, mdwFlags, 0, "开始录制");
					mVideoRecordTimeTV.setText("00:00:00");
					state = RECORDING;
					initVideoRecordTimer();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initSDK must run before ApplyVideoConfig, connect and initView because they use
		// mAnyChatSDK; updateTime only has to precede the first timer tick, which needs a click.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tf_anychat_video_session);
		initCommon();
		initSDK();
		ApplyVideoConfig();
		connect();
		initView();
		initListener();
		updateBottomMsgBar();
		updateTime();
		ActivityStack.pushActivity(SingleVideoActivity.this);
	}

	@Override
	protected void onDestroy() {
		// Cleanup happens before super.onDestroy: the timer, the progress poller and the SDK event
		// registration are all removed.
		if (mVideoRecordTimer != null) {
			mVideoRecordTimer.cancel();
			mVideoRecordTimer = null;
		}
		handler.removeCallbacks(runnable);
		if (mAnyChatSDK != null) {
			mAnyChatSDK.removeEvent(SingleVideoActivity.this);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitVideoDialog();
			// 由确认对话框决定是否退出
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {
	}

	@Override
	public void OnAnyChatUserAtRoomMessage(int timestamp, boolean isComing) {
	}

	@Override
	public void onPause() {
		super.onPause();
		// The position saved here is restored by onResume, which restarts playback only if state
		// is still PLAYING.
		mPlayingPos = mVideoViewPlay.getCurrentPosition();
		mVideoViewPlay.pause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		//恢复事件通知对象
		mAnyChatSDK.SetBaseEvent(SingleVideoActivity.this);
		mAnyChatSDK.SetRecordSnapShotEvent(SingleVideoActivity.this);
		// Returning while recording goes through refreshAV, which sends the stop call and clears
		// the counter.
		if (state == RECORDING) {
			refreshAV();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mVideoViewPlay.seekTo(mPlayingPos);
		if (state == PLAYING) {
			mVideoViewPlay.start();
		}
	}

	/**
	 * Toggles playback: PLAYING becomes PAUSE; PAUSE resumes directly; any other state (START,
	 * COMPLETE, READY, RECORDING) becomes READY and reloads videoPath, and the prepared listener
	 * then starts it.
	 */
	protected void play() {
		mYourVideoPlayerContainer.setVisibility(View.GONE);
		if (state == PLAYING) {
			state = PAUSE;
			video_play.setText("播放");
			mVideoViewPlay.pause();
		} else {
			video_play.setText("暂停");
			if (state == PAUSE) {
				progress_bar.setVisibility(View.VISIBLE);
				state = PLAYING;
				mVideoViewPlay.start();
			} else {
				state = READY;
				mVideoViewPlay.setVideoPath(videoPath);
			}
		}
	}


}
