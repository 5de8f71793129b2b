/*
 * Shows a modal dialog that the user cannot dismiss with back or an outside tap. It drives one
 * download of a URL through the app-wide download manager and reports the outcome to a Callback.
 * Showing the dialog starts the download with an inner listener. Every listener event that touches
 * the UI is posted to the main thread: progress and resume events redraw the percentage,
 * completion dismisses the dialog and passes the save path to onSuccess, and an error swaps this
 * dialog for a RetryDialog. The cancel button asks the manager to cancel unless the task has
 * already finished, then dismisses the dialog and calls onCancel.
 */
package download.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.jalvirex.framework.utils.DimenUtils;
import com.android.jalvirex.framework.utils.ThreadUtils;
import com.android.jalvirex.framework.utils.ViewUtils;
import com.caldalor.framework.domain.common.IDownloadManager;

import app.core.AppContext;
import app.dimens.Dimens;
import app.dimens.DrawableIds;
import app.base.core.res.LayoutIds;
import app.base.core.res.StyleIds;
import app.dimens.ViewIds;
import app.ui.skin.SkinResources;

/**
 * Description 同步下载进度对话框
 */
public class DownloadProgressDialog extends Dialog {
    private String url;
    private Activity activity;
    TextView percentText;
    ProgressBar progressBar;
    TextView cancelButton;
    /**
     * There is one listener instance per dialog, handed to the download manager when show runs;
     * every UI change it makes is routed through postOnMain.
     */
    private IDownloadManager.DownloadListener downloadListener = new DownloadListener();
    /**
     * Outcome callback shared with RetryDialog: onSuccess receives the saved file path, and
     * onCancel is called when the user cancels from either dialog.
     */
    public interface Callback{
        void onSuccess(String savePath);
        void onCancel();
    }

    private Callback callback;
    public DownloadProgressDialog(Activity activity, String url, Callback callback) {
        super(activity, StyleIds.dialog);
        this.activity = activity;
        this.url = url;
        this.callback = callback;
        configureWindow();
        initViews();
        // Must run after initViews, because progressBar is only assigned there; isDarkTheme always
        // returns false, so the non-dark skin drawable is requested.
        progressBar.setProgressDrawable(SkinResources.getDrawable(DrawableIds.skin_progress_bar_sync_download_dialog, isDarkTheme()));
    }

    private void onCancelButtonClick(View view){
        cancelDownload(cancelButton);
    }

    private void configureWindow() {
        // The title feature has to be requested before setContentView, which is why
        // configureWindow runs before initViews in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches cannot close the dialog, leaving the cancel button and the
        // download events as the ways it closes itself.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View content = inflater.inflate(LayoutIds.dialog_sync_download, null);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Width is 70% of the display width in pixels, truncated to int; for example, a 1080 px
        // wide screen gives 756 px, and the height wraps the content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) (dm.widthPixels * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(content, layoutParams);
        percentText = findViewById(ViewIds.progress_number);
        progressBar = findViewById(ViewIds.progress_bar);
        cancelButton = findViewById(ViewIds.cancel_button);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
    }

    private boolean isDownloadFinished() {
        // Queries the manager by URL on every call instead of caching a status.
        return AppContext.getInstance().getDownloadManager().getTask(url).getStatus() == IDownloadManager.DownloadStatus.STATUS_FINISHED;
    }

    private boolean isDarkTheme() {
        return false;
    }

    private class DownloadListener implements IDownloadManager.DownloadListener {
        @Override
        public void onFinished(IDownloadManager.DownloadInfo downloadInfo) {
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    // Redraws the final percentage before dismissing, then hands the saved path to
                    // the caller.
                    updateProgress(downloadInfo);
                    dismiss();
                    callback.onSuccess(downloadInfo.getSavePath());
                }
            });
        }

        @Override
        public void onCanceled(IDownloadManager.DownloadInfo info) {
        }

        @Override
        public void onProgress(IDownloadManager.DownloadInfo info) {
            // Progress only refreshes the percentage, and the dialog stays open.
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    updateProgress(info);
                }
            });
        }

        @Override
        public void onResumed(IDownloadManager.DownloadInfo info) {
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    updateProgress(info);
                }
            });
        }

        @Override
        public void onPaused(IDownloadManager.DownloadInfo info) {
        }

        @Override
        public void onError(IDownloadManager.DownloadInfo info, String message) {
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    // The retry dialog carries the same activity, URL and callback, so choosing
                    // retry there builds a fresh progress dialog for this download.
                    new RetryDialog(activity, url, callback).show();
                }
            });
        }

        @Override
        public void onStarted(IDownloadManager.DownloadInfo info) {
        }
    }

    private void postOnMain(Runnable runnable) {
        ThreadUtils.runOnMainThread(runnable);
    }

    private void startListening() {
        // Called from show after the window is displayed, passing this dialog's single listener
        // for the URL.
        AppContext.getInstance().getDownloadManager().startDownload(url, downloadListener);
    }

    private int updateProgress(IDownloadManager.DownloadInfo downloadInfo) {
        long downloadedBytes = downloadInfo.getDownloadedBytes();
        long totalBytes = downloadInfo.getTotalBytes();
        // Truncates toward zero: 512 of 2048 bytes gives 25.0 and then 25, while 2047 of 2048
        // gives 99.95 and then 99, so reaching 100 needs the downloaded bytes to equal the total.
        int percent = (int)((double)downloadedBytes/(double)totalBytes * 100);
        showPercent(percent);
        return percent;
    }

    private void showPercent(int percent){
        // Produces the number followed by one percent sign, such as "25%", so the last character
        // is always the sign; the span ranges below depend on that.
        String progress = String.format("%d%%", percent);
        SpannableString percentSpannable = new SpannableString(progress);
        int integerSize = DimenUtils.getDimensionPixelSize(Dimens.DP_72PX);
        int symbolSize = DimenUtils.getDimensionPixelSize(Dimens.DP_26PX);
        AbsoluteSizeSpan integerSpan = new AbsoluteSizeSpan(integerSize);
        AbsoluteSizeSpan symbolSpan = new AbsoluteSizeSpan(symbolSize);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // Digits, meaning everything except the last character, get the larger DP_72PX size and
        // bold; for "25%" that is the range 0 to 2.
        percentSpannable.setSpan(integerSpan, 0, progress.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        percentSpannable.setSpan(styleSpan, 0, progress.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Only the trailing percent sign, the range from length minus 1 to length, gets the
        // smaller DP_26PX size.
        percentSpannable.setSpan(symbolSpan, progress.length() - 1, progress.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        percentText.setText(percentSpannable);
        progressBar.setProgress(percent);
    }

    void cancelDownload(View view) {
        // Does nothing when ViewUtils.acceptClick rejects the view.
        if (ViewUtils.acceptClick(view)) {
            // Once the task reports finished, cancel is ignored, so the posted onFinished work
            // dismisses the dialog and reports success instead of a cancel.
            if (!isDownloadFinished()) {
                AppContext.getInstance().getDownloadManager().cancelDownload(url);
                dismiss();
                callback.onCancel();
            }
        }
    }

    @Override
    public void show() {
        // Listening starts here rather than in the constructor, so a dialog that is built but
        // never shown never starts a download.
        super.show();
        startListening();
    }
}
