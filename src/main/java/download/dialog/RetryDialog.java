/*
 * Offers retry and cancel after a failed download in a modal dialog that back and outside taps
 * cannot close. It keeps the activity, URL and callback from the failed progress dialog. Retry
 * dismisses it and shows a new DownloadProgressDialog for the same URL, which restarts the
 * download when shown. Cancel dismisses it and calls onCancel without contacting the download
 * manager.
 */
package download.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.jalvirex.framework.utils.ViewUtils;

import app.base.core.res.LayoutIds;
import app.base.core.res.StyleIds;
import app.dimens.ViewIds;

public class RetryDialog extends Dialog {
    private String url;
    TextView retryButton;
    TextView cancelButton;
    private DownloadProgressDialog.Callback callback;
    private Activity activity;

    public RetryDialog(Activity activity, String url, DownloadProgressDialog.Callback callback) {
        super(activity, StyleIds.dialog);
        this.activity = activity;
        this.url = url;
        this.callback = callback;
        configureWindow();
        initViews();
    }

    private void onCancelClick(View view){
        cancelDownload(cancelButton);
    }

    private void onRetryClick(View view){
        retryDownload(retryButton);
    }

    private void configureWindow() {
        // As in the progress dialog, the title feature must be requested before initViews calls
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View content = inflater.inflate(LayoutIds.dialog_sync_download_failed, null);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Same sizing as the progress dialog: 70% of the display width, with the height wrapping
        // the content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) (dm.widthPixels * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(content, layoutParams);

        retryButton = findViewById(ViewIds.retry_download);
        cancelButton = findViewById(ViewIds.cancel_button);
        cancelButton.setOnClickListener(this::onCancelClick);
        retryButton.setOnClickListener(this::onRetryClick);
    }

    void cancelDownload(View view) {
        if (ViewUtils.acceptClick(view)) {
            // Unlike cancel in the progress dialog, this makes no download manager call; it only
            // closes the dialog and reports the cancel.
            dismiss();
            callback.onCancel();
        }
    }

    void retryDownload(View view) {
        if (ViewUtils.acceptClick(view)) {
            dismiss();
            // The new dialog receives the original callback, so the outcome of the retried
            // download still reaches the first caller.
            new DownloadProgressDialog(activity, url, callback).show();
        }
    }
}
