/*
 * Shows a recorded video file for preview and returns the result to a web page through a plugin
 * bridge. onCreate binds views, reads the file path, result type, web view id and flow number from
 * the intent, and shows a frame from near the start as a still. It then sizes the still, the video
 * surface and the shade to fit the screen. The play button toggles through a Boolean tag between
 * playVideo, which creates a MediaPlayer on first use, and pauseVideo, while stopVideo releases
 * the player. Upload builds a JSON result on a background thread, then on the UI thread calls back
 * the web view, closes the shared static loading dialog and finishes with RESULT_OK; back finishes
 * with RESULT_CANCELED and re-record with 1.
 */
package com.jalvirex.fxc.tkvideolib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.log.Logger;
import app.core.AppContext;
import plugin.bridge.PluginBridge;

import com.caldalor.framework.web.webview.TrackedWebView;
import com.caldalor.framework.web.webview.WebViewManager;
import com.jalvirex.fxc.mobile.account.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewVideoActivity extends AppCompatActivity {

    private String moduleName;
    private String start_time;       //录制开始时间
    private String fileName = null; //视频文件路径
    /**
     * Only the exact value "2" selects the path; any other value, including null, produces Base64.
     */
    private String resultType;       // 视频录制结果反馈类型（1：base64 2：文件路径）
    /**
     * Defaults to 0 when the extra is absent and is copied unchanged into the result JSON as
     * video_length.
     */
    private int video_length;       //音视频时间长度

    private ImageView mPreviewIV;
    private SurfaceView mPreviewSV;
    private SurfaceHolder mPreviewSH;
    private ImageView ivPreviewShade;
    private MediaPlayer player;
    private ImageView playVideo;
    private TextView playText;
    private TextView reloadVideo;
    private TextView uploadVideo;
    private View previewBack;
    /**
     * Static, so one loading dialog is tracked across all instances; showDialog replaces it and
     * dismssDialog clears it.
     */
    private static AlertDialog dialog;

    private static final String TAG = "PreviewVideoActivity";
    private PluginBridge pluginManager;
    private String flowNo;
    private int webViewId;

    /**
     * Always nulls the static reference after dismissing, so the next showDialog starts fresh;
     * does nothing when no dialog exists.
     */
    public static void dismssDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * dp转px
     */
    public static float dpToPx(Context context, float dp) {
        // Returns -1 for a null context instead of a pixel value; for example, density 3.0 and 40
        // dp give 120 px.
        return context == null ? -1 : context.getResources().getDisplayMetrics().density * dp;
    }

    /**
     * 将视频文件转为base64格式
     */
    @SuppressLint("NewApi")
    public static String getBase64FromInputStream(InputStream in) {
        // Stays null if an IOException is thrown before toByteArray, and that null is what reaches
        // the encoder.
        byte[] data = null;
        // 读取文件字节数组
        try {
            ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
            byte[] buff = new byte[100];
            int rc = 0;
            // Copies in 100-byte chunks; the loop ends as soon as read returns 0 or -1.
            while ((rc = in.read(buff, 0, 100)) > 0) {
                swapStream.write(buff, 0, rc);
            }
            data = swapStream.toByteArray();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            // The stream is closed here in every case, so callers need not close the
            // FileInputStream they pass in.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // NO_WRAP produces a single line with no line breaks, so the result can be appended
        // directly after the data URI prefix.
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static float getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        // Gives the display width in pixels, which reMeasuredImageSize uses to cap the preview
        // width.
        wm.getDefaultDisplay().getSize(outSize);
        return outSize.x;
    }

    /**
     * 暂停播放视频
     */
    private void pauseVideo() {
        // The player is kept rather than released, so the next start resumes from the paused
        // position.
        playVideo.setTag(false);
        playVideo.setImageResource(R.drawable.tk_kh_record_video_ic_play);
        playText.setText("点击预览");
        if (player != null) {
            player.pause();
        }
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        // The player is built only on the first play; later calls reuse it and just call start,
        // which resumes after a pause or replays after completion.
        if (player == null) {
            player = new MediaPlayer();
            player.reset();
            // The surface holder is attached before prepare so frames render into the preview
            // SurfaceView.
            player.setDisplay(mPreviewSH);
            try {
                player.setDataSource(fileName);
                player.prepare();
            } catch (Exception e2) {
                e2.printStackTrace();
                // The half-built player is released and nulled before stopVideo, so stopVideo only
                // resets the controls and the still back to idle.
                player.release();
                player = null;
                stopVideo();
                return;
            }
            // 设置监听
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is kept after completion, so the next play click calls start
                    // again on it and replays the video.
                    mPreviewIV.setVisibility(View.VISIBLE);
                    playVideo.setTag(false);
                    playVideo.setImageResource(R.drawable.tk_kh_record_video_ic_play);
                    playText.setText("点击预览");
                }
            });
        }
        player.start();
    }

    protected final void callbackPluginMessage(final JSONObject jsonObj) {
        // Looks up the originating web view by the id from the intent; if it is gone, the result
        // is only logged.
        TrackedWebView webView = WebViewManager.getInstance().findWebViewById(webViewId);
        if (webView != null) {
            JSONArray params = new JSONArray();
            params.put(jsonObj);
            // The JSON is wrapped in a one-element array and sent with flowNo so the page can
            // match it to its request.
            pluginManager.nativeCallback(webView, flowNo, 0, "", params);
        } else {
            Logger.error(TAG, "回调插件消息: 来源网页视图为null");
        }
    }

    /**
     * 上传视频录制结果到H5页面
     */
    private void postWitnessResultToH5() {
        // With an empty path or a missing file nothing happens: no dialog appears and the activity
        // stays open.
        if (!TextUtils.isEmpty(fileName) && new File(fileName).exists()) {
            showDialog(this, "数据提交中...");

            // Reading and encoding a whole video can be slow, so it runs off the UI thread, and UI
            // work is posted back with runOnUiThread.
            new Thread() {

                @Override
                public void run() {
                    final JSONObject jsonObj = new JSONObject();
                    try {
                        if ("2".equals(resultType)) {
                            // 提交视频文件路径
                            jsonObj.put("filePath", fileName);
                        } else {
                            // 提交视频base64编码
                            jsonObj.put("videoBase64", "data:video/mp4;base64," + getBase64FromInputStream(new FileInputStream(fileName)));
                        }
                        jsonObj.put("error_no", "0");
                        jsonObj.put("start_time", start_time);
                        jsonObj.put("video_length", video_length);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        try {
                            jsonObj.put("error_no", "-1");
                            jsonObj.put("error_info", "读取视频文件失败");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The callback is sent and the activity finished with RESULT_OK
                            // whether the JSON carries success or the error fields.
                            callbackPluginMessage(jsonObj);

                            dismssDialog();
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * 视频播放界面截屏按预览区域高度缩放，计算对应宽度
     */
    private void reMeasuredImageSize(final Bitmap image) {
        // 完成视图树布局变化的尺寸设置
        mPreviewIV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removing the listener makes the sizing run only once; it runs after layout
                // because getHeight returns 0 before that.
                mPreviewIV.getViewTreeObserver().removeGlobalOnLayoutListener(this); // 避免多次回调
                float imageViewWidth;
                float imageViewHeight;
                float imageWidth = image.getWidth();
                float imageHeight = image.getHeight();
                // 按照预览区域的高计算对应的宽
                imageViewHeight = mPreviewIV.getHeight();
                // Scales the width to the frame's aspect at the view height; for example, a
                // 720x1280 frame in an 800 px tall view becomes 450 px wide.
                imageViewWidth = imageWidth / imageHeight * imageViewHeight;
                // 放大后的宽度超过预览的最大宽度，缩小到宽度最大值，重新计算放大后对应的高度
                float margin = dpToPx(PreviewVideoActivity.this, 40);
                // Allows 40 dp of margin on each side; for example, a 1080 px screen at density 3
                // gives 1080 - 240 = 840 px.
                float previewMaxWidth = getScreenWidth(PreviewVideoActivity.this) - margin * 2;
                // For a 1920x1080 frame at 800 px height the width would be 1422 > 840, so it
                // becomes 840 x 472.5 and the surface's parent layout is resized to match.
                if (imageViewWidth > previewMaxWidth) {
                    imageViewWidth = previewMaxWidth;
                    imageViewHeight = imageHeight / imageWidth * imageViewWidth;
                    RelativeLayout svPsr = (RelativeLayout) mPreviewSV.getParent();
                    LayoutParams svPsrLp = (LayoutParams) svPsr.getLayoutParams();
                    // Adding 0.5 before the int cast rounds positive sizes to the nearest pixel.
                    svPsrLp.width = (int) (imageViewWidth + 0.5f);
                    svPsrLp.height = (int) (imageViewHeight + 0.5f);
                    svPsr.setLayoutParams(svPsrLp);
                }

                // 根据上面计算结果设置预览图和预览视频播放区域大小
                LayoutParams ivLp = (LayoutParams) mPreviewIV.getLayoutParams();
                ivLp.width = (int) (imageViewWidth + 0.5f);
                ivLp.height = (int) (imageViewHeight + 0.5f);
                mPreviewIV.setLayoutParams(ivLp);

                // The surface gets the same size as the still so the video appears exactly where
                // the still was.
                LayoutParams svLp = (LayoutParams) mPreviewSV.getLayoutParams();
                svLp.width = (int) (imageViewWidth + 0.5f);
                svLp.height = (int) (imageViewHeight + 0.5f);
                mPreviewSV.setLayoutParams(svLp);

                // 灰色阴影默认倍数放大
                LayoutParams psLp = (LayoutParams) ivPreviewShade.getLayoutParams();
                // The shade is 5 dp larger on every side; at density 3 that is 15 px each side, so
                // 450 px becomes 480 px.
                int padding = (int) dpToPx(PreviewVideoActivity.this, 5);
                psLp.width = (int) (imageViewWidth + 0.5f) + padding * 2;
                psLp.height = (int) (imageViewHeight + 0.5f) + padding * 2;
                ivPreviewShade.setLayoutParams(psLp);
            }

        });
    }

    @SuppressLint("InflateParams")
    public static void showDialog(Context context, String message) {
        // Only one dialog is tracked through the static field, so a visible one is closed before
        // the new one replaces it.
        if (null != dialog && dialog.isShowing()) {
            dismssDialog();
        }
        View view = View.inflate(context, R.layout.fxc_kh_record_video_load_dialog, null);
        TextView tv_msg = (TextView) view
                .findViewById(R.id.tv_dialog_msg);
        if (tv_msg != null && !TextUtils.isEmpty(message)) {
            tv_msg.setText(message);
        }
        dialog = new AlertDialog.Builder(context, R.style.FXC_video_LoadingDialog).create();
        // Touching outside does not close it, so it stays until dismssDialog runs after the
        // callback.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setContentView(view);
    }

    /**
     * 停止播放视频
     */
    private void stopVideo() {
        playVideo.setTag(false);
        playVideo.setImageResource(R.drawable.tk_kh_record_video_ic_play);
        mPreviewIV.setVisibility(View.VISIBLE);
        playText.setText("点击预览");
        // Stop, reset and release, followed by nulling, make the next playVideo build a fresh
        // player; with no player only the controls are reset.
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
    }

    public void findViews() {
        previewBack = findViewById(R.id.tv_back_preview);
        uploadVideo = (TextView) findViewById(R.id.fxc_kh_single_video_upload);
        reloadVideo = (TextView) findViewById(R.id.fxc_kh_single_video_reload);
        playVideo = (ImageView) findViewById(R.id.fxc_kh_single_video_play_btn);
        playText = (TextView) findViewById(R.id.tv_preview);
        mPreviewSV = (SurfaceView) findViewById(R.id.sv_video_preview_video);
        mPreviewIV = (ImageView) findViewById(R.id.iv_video_preview_image);
        ivPreviewShade = (ImageView) findViewById(R.id.iv_video_preview_shade);
    }

    protected void initData() {
        moduleName = getIntent().getStringExtra("moduleName");
        start_time = getIntent().getStringExtra("start_time");
        video_length = getIntent().getIntExtra("video_length", 0);
        fileName = getIntent().getStringExtra("fileName");
        resultType = getIntent().getStringExtra("resultType");
        webViewId = getIntent().getIntExtra("webViewId", 0);
        flowNo = getIntent().getStringExtra("flowNo");
        // The bridge and the two ids set here are needed later by callbackPluginMessage.
        pluginManager = AppContext.getInstance().getBridgeFactory().createBridge("");

        // finish does not end onCreate, so initViews and setListeners still run after this; result
        // 1 is the same code the re-record button uses.
        if (!new File(fileName).exists()) {
            Toast.makeText(PreviewVideoActivity.this, "视频录制失败，请重试", Toast.LENGTH_SHORT).show();
            setResult(1);
            finish();
        }
    }

    protected void initViews() {
        mPreviewSH = mPreviewSV.getHolder();
        // 为SurfaceView添加状态监听
        mPreviewSH.addCallback(new SurfaceHolder.Callback() {

            // Playback position in milliseconds, saved when the surface is destroyed and restored
            // when it is created again.
            int position;

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A player stopped in surfaceDestroyed has to be reset, reloaded and prepared
                // again, then it seeks to the saved position and waits paused.
                if (player != null) {
                    player.setDisplay(mPreviewSH);
                    // 如果当前MediaPlay没有在播放
                    if (!player.isPlaying()) {
                        try {
                            player.reset();
                            player.setDataSource(fileName);
                            player.prepare();
                            player.seekTo(position);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    // The position is read before stop, because after stop it can no longer be
                    // used to resume.
                    position = player.getCurrentPosition();
                }
                if (player != null && player.isPlaying()) {
                    player.stop();
                    playVideo.setTag(false);
                    playVideo.setImageResource(R.drawable.tk_kh_record_video_ic_play);
                    playText.setText("点击预览");
                }
            }
        });
        // Keeps the screen on while this surface is shown.
        mPreviewSH.setKeepScreenOn(true);

        // 获取并显示视频开始录制的截屏图
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(fileName);
            // Asks for the sync frame closest to 1 microsecond, which is a key frame at or near
            // the start of the video.
            Bitmap image = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            mPreviewIV.setImageBitmap(image);
            mPreviewIV.setVisibility(View.VISIBLE);
            reMeasuredImageSize(image);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                // Releasing in finally frees the retriever whether or not the frame was read.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置屏内容保持不自动熄灭，即熄屏时间设为永不熄灭。
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.fxc_kh_activity_new_video_preview);

        // Order matters: initData needs no views, but initViews needs both the views found here
        // and fileName, and setListeners needs the views.
        findViews();
        initData();
        initViews();
        setListeners();
    }

    public void setListeners() {
        //返回
        previewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopVideo();
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        //上传
        uploadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopVideo();
                // Stops and releases the player before the file is read and sent.
                postWitnessResultToH5();
            }
        });

        //重新录制
        reloadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopVideo();
                // Result 1 tells the caller to record again, unlike RESULT_CANCELED from the back
                // button.
                setResult(1);
                finish();
            }
        });

        //播放暂停
        playVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is null before the first click and is then treated as not playing.
                Boolean isPlaying = (Boolean) playVideo.getTag();
                if (isPlaying != null && isPlaying) {
                    pauseVideo();
                } else {
                    // Hides the still so the surface shows; if preparing fails, playVideo calls
                    // stopVideo, which puts the controls back to idle.
                    mPreviewIV.setVisibility(View.GONE);
                    playVideo.setTag(true);
                    playVideo.setImageResource(R.drawable.tk_kh_record_video_ic_stop);
                    playText.setText("点击暂停");
                    playVideo();
                }

            }
        });
    }

}
