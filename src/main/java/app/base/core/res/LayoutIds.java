package app.base.core.res;

public final class LayoutIds {
    public static final int dialog_sync_download = com.jalvirex.mobile.account_tf.R.layout.dialog_sync_download;
    public static final int dialog_sync_download_failed = com.jalvirex.mobile.account_tf.R.layout.dialog_sync_download_failed;
}
