/*
 * Shows a PDF file with a title, a top back button and an optional bottom button. It returns
 * RESULT_OK with the passed-through "target" extra when the bottom button is used, or
 * RESULT_CANCELED on back. onCreate reads the extras, binds the views, then loads: a local file
 * opens directly, otherwise a finished download task's saved file is used or a download dialog
 * fetches the file first. Before display, a JSON object of replacements, when given, fills
 * same-named form fields into a flattened temp copy. A countdown, when set, keeps the bottom
 * button disabled and shows the remaining seconds.
 */
package com.caldalor.framework.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.jalvirex.framework.utils.IoUtils;
import com.android.jalvirex.framework.utils.LogUtils;
import com.android.jalvirex.framework.utils.PathUtils;
import com.android.jalvirex.framework.utils.ThreadUtils;
import com.android.jalvirex.framework.utils.ViewUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.caldalor.framework.domain.common.IDownloadManager;

import app.core.AppContext;
import app.framework.core.dimens.LayoutIds;
import app.dimens.StringIds;
import app.dimens.ViewIds;
import download.dialog.DownloadProgressDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class PDFActivity extends BaseActivity {

    private View backButton;
    private TextView titleView;
    private TextView bottomBackButton;
    private PDFView pdfView;
    private TextView noPdfView;

    //参数
    //文件的路径
    private String filePath;
    //透传的值
    private String targetValue;
    //标题
    private String title;
    /**
     * JSON object whose keys are PDF form field names and whose values are written into those
     * fields.
     */
    private String replacementJson;
    private String backText;
    /**
     * Read from the count_down_timems extra but used as a count of seconds by the countdown timer.
     */
    private int countDownSeconds;
    private boolean hasReturnButton;
    private DownloadProgressDialog downloadDialog;
    /**
     * Kept apart from the base CompositeDisposable so a second load can cancel the running
     * countdown before starting a new one; disposed in onDestroy.
     */
    private Disposable countDownDisposable;

    /**
     * 启动PDFActivity
     *
     * @param context         Activity
     * @param filePath        文件的路径
     * @param replacementJson 替换的信息
     * @param title           标题
     * @param backText        返回按钮文字
     * @param countDownMs     倒计时时间
     * @param hasReturnButton 是否有返回按钮 默认有
     * @param targetValue     透传的值
     * @param requestCode     是否需要resultCode
     */
    private static void launchPdf(Activity context, String filePath, String replacementJson, String title, String backText, int countDownMs, boolean hasReturnButton, String targetValue, int requestCode) {
        Intent intent = new Intent(context, PDFActivity.class);
        intent.putExtra("filePath", filePath);
        intent.putExtra("replacement", replacementJson);
        intent.putExtra("title", title);
        intent.putExtra("back_text", backText);
        intent.putExtra("count_down_timems", countDownMs);
        intent.putExtra("has_return_button", hasReturnButton);
        intent.putExtra("target", targetValue);
        // A negative request code starts without waiting for a result; zero or above uses
        // startActivityForResult.
        if (requestCode < 0) {
            context.startActivity(intent);
        } else {
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 启动PDFActivity，requestCode不小于0时等待返回结果
     * @param context Activity
     * @param filePath 文件的路径
     * @param replacementJson 替换的信息
     * @param title 标题
     * @param backText 返回按钮文字
     * @param countDownMs 倒计时时间
     * @param hasReturnButton 是否有返回按钮 默认有
     * @param targetValue 透传的值
     * @param requestCode 是否需要resultCode
     */
    public static void startPdf(Activity context, String filePath, String replacementJson, String title, String backText, int countDownMs, boolean hasReturnButton, String targetValue, int requestCode) {
        launchPdf(context, filePath, replacementJson, title, backText, countDownMs, hasReturnButton, targetValue, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(LayoutIds.activity_pdf);
        // Extras must be read before initViews, whose updateViews uses the title, path and
        // countdown, and initData needs the views bound.
        readIntentExtras();
        initViews();
        initData();
    }

    private void handleBackClick(View view){
        // Both click handlers pass backButton, not the clicked view, into the onClick methods.
        onClickBack(this.backButton);
    }
    private void handleButtonClick(View view){
        onClickButton(this.backButton);
    }

    @SneakyThrows
    private String stampPdfReplacements(String sourceFileName, Map<String, String> replacements) {
        String tempExtension;
        int lastExtensionIndex = sourceFileName.lastIndexOf(".");
        // Keeps the source extension only when the dot is not first and at least two characters
        // follow it. Example: "a.pdf" gives index 1 < 3, so "pdf"; "a.x" gives 1 < 1, false, so
        // the default.
        if (lastExtensionIndex > 0 && lastExtensionIndex < sourceFileName.length() - 2) {
            tempExtension = sourceFileName.substring(lastExtensionIndex + 1);
        } else {
            tempExtension = "pdf";
        }

        // The filled copy goes to a new temp file, leaving the source file untouched.
        String targetFileName = PathUtils.createTempFilePath(tempExtension);

        FileInputStream is = null;
        PdfReader reader = null;
        FileOutputStream fos = null;
        PdfStamper stamper = null;
        try {
            is = new FileInputStream(new File(sourceFileName));
            //用itext获取这个pdf
            reader = new PdfReader(is);
            //获取pdf的输出通道
            fos = new FileOutputStream(targetFileName);
            stamper = new PdfStamper(reader, fos);
            //设置字体
            BaseFont bf = null;
            bf = BaseFont.createFont();
            // Flattening turns the filled fields into fixed page content, so the viewer shows the
            // values as plain content.
            stamper.setFormFlattening(true);
            //添加字体
            stamper.getAcroFields().addSubstitutionFont(bf);
            //表单
            for (Map.Entry<String, String> entry : replacements.entrySet()) {
                // Each JSON key is looked up as a form field name and given its value.
                stamper.getAcroFields().setField(entry.getKey(), entry.getValue());
            }
            // Closing the stamper writes the output file; the finally block then closes the
            // streams whether or not stamping succeeded.
            stamper.close();
            reader.close();
            LogUtils.debug("targetFileName:" + targetFileName);
        } catch (IOException | DocumentException e) {
            // Rethrown unchanged; @SneakyThrows lets these checked exceptions leave without a
            // throws clause, and loadPdf catches them.
            throw e;
        } finally {
            if (reader != null) {
                reader.close();
            }
            IoUtils.closeQuietly(fos);
            IoUtils.closeQuietly(is);
        }
        return targetFileName;
    }

    private void showDownloadDialog(Activity context, String filePath) {
        downloadDialog = new DownloadProgressDialog(context, filePath, new DownloadProgressDialog.Callback() {
            @Override
            public void onSuccess(String path) {
                // The callback is moved to the main thread before it touches the dialog and the
                // PDF view.
                ThreadUtils.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        if(downloadDialog != null && downloadDialog.isShowing()) {
                            downloadDialog.dismiss();
                        }
                        loadPdf(path);
                    }
                });
            }

            // Cancelling the download does nothing here; the screen stays open with nothing
            // loaded.
            @Override
            public void onCancel() {

            }

        });
        downloadDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Reports cancellation both to the starting activity and on RxBus before the default back
        // handling finishes the screen.
        setResult(RESULT_CANCELED);
        setResultCompat(RESULT_CANCELED);
        super.onBackPressed();
    }

    //返回按钮
    public void onClickBack(View view) {
        if (ViewUtils.acceptClick(view)) {
            setResult(RESULT_CANCELED);
            setResultCompat(RESULT_CANCELED);
            finish();
        }
    }

    public void onClickButton(View view) {
        if (ViewUtils.acceptClick(view)) {
            // Hands back the target extra given at launch, which is null if none was passed.
            Intent intent = new Intent();
            intent.putExtra("target", targetValue);
            setResult(RESULT_OK, intent);
            setResultCompat(RESULT_OK, intent);
            finish();
        }
    }

    private String getExtraOrDefault(String key,String defaultValue){
        try{
            String extraValue=getIntent().getStringExtra(key);
            // Empty values count as absent, so callers get the default; the NullPointerException
            // catch covers a missing Intent.
            if(!TextUtils.isEmpty(extraValue)){
                return extraValue;
            }
        }catch(NullPointerException e){
            //放弃fail
        }
        return defaultValue;
    }
    private String buildNoPdfMessage(){
        String titleToUse=getExtraOrDefault("title","PDF");
        return getString(StringIds.pdf_no_pdf_url,titleToUse);
    }

    private void readIntentExtras(){
        backText=getExtraOrDefault("back_text","返回");
        // Without an Intent there is no countdown, so the bottom button starts enabled.
        countDownSeconds=getIntent()==null?0:getIntent().getIntExtra("count_down_timems",0);
        title=getExtraOrDefault("title","PDF阅读");
        filePath=getExtraOrDefault("filePath",null);
        replacementJson=getExtraOrDefault("replacement",null);
        // The bottom button is shown unless the extra says false, and also when there is no
        // Intent.
        hasReturnButton=getIntent()==null||getIntent().getBooleanExtra("has_return_button",true);
        targetValue=getExtraOrDefault("target",null);
    }

    protected void initViews() {
        this.backButton = findViewById(ViewIds.pdf_back_button);
        this.titleView = findViewById(ViewIds.title);
        this.bottomBackButton = findViewById(ViewIds.pdf_bottom_back_button);
        this.pdfView = findViewById(ViewIds.pdf_view);
        this.noPdfView = findViewById(ViewIds.no_pdf_view);
        this.backButton.setOnClickListener(this::handleBackClick);
        this.bottomBackButton.setOnClickListener(this::handleButtonClick);

        updateViews();
    }

    private void updateViews(){
        titleView.setText(title);
        // Disabled while a countdown is pending; only loadPdf's timer re-enables it, so a file
        // that never loads leaves it disabled.
        bottomBackButton.setEnabled(countDownSeconds < 1);
        bottomBackButton.setText(backText);
        // getExtraOrDefault returns null for an empty path too, so a missing or empty filePath
        // extra shows the no-PDF message.
        if(filePath == null) {
            pdfView.setVisibility(View.GONE);
            noPdfView.setVisibility(View.VISIBLE);
            noPdfView.setText(buildNoPdfMessage());
        } else {
            pdfView.setVisibility(View.VISIBLE);
            noPdfView.setVisibility(View.GONE);
        }
        //返回按钮状态
        if (hasReturnButton) {
            bottomBackButton.setVisibility(View.VISIBLE);
        } else {
            bottomBackButton.setVisibility(View.GONE);
        }
    }
    protected void initData() {
        loadFromUrl();
    }

    private void loadFromUrl(){
        LogUtils.debugTagged("pdfviewer ", "VERSION_NAME:2.6.0 url:" + filePath);
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            String fileToLoad = filePath;
            // An existing regular file at that path is loaded without asking the download manager.
            if (file.exists() && file.isFile()) {//本地文件存在则直接加载
                this.loadPdf(filePath);
            } else {
                // With no local file, filePath serves both as the download manager's task key and
                // as the source given to the download dialog.
                IDownloadManager.DownloadInfo taskInfo = AppContext.getInstance().getDownloadManager().getTask(filePath);
                // No task, or an unfinished one, starts a download. A finished task's getSavePath()
                // value is used as the local path, and if no file exists there it downloads again.
                if(taskInfo == null || taskInfo.getStatus() != IDownloadManager.DownloadStatus.STATUS_FINISHED) {
                    showDownloadDialog(this, filePath);
                }
                else{
                    fileToLoad = taskInfo.getSavePath();
                    File localFile = new File(fileToLoad);
                    if(!localFile.exists() || !localFile.isFile()) {
                        showDownloadDialog(this, filePath);
                    }
                    else {
                        loadPdf(fileToLoad);
                    }
                }
            }
        }
    }

    private void loadPdf(String filePath) {
        if(filePath == null) {
            return;
        }
        // Each JSON key becomes a form field name, with its value read by optString. Example:
        // {"amount":"10"} fills the field amount with 10; an empty object keeps the original file.
        if (replacementJson != null) {
            try {
                JSONObject replaceJson = new JSONObject(replacementJson);

                Map<String, String> replacements = new HashMap<>();
                for (Iterator i = replaceJson.keys(); i.hasNext(); ) {
                    String key = (String) i.next();
                    replacements.put(key, replaceJson.optString(key));
                }

                if (replacements.size() > 0) {
                    filePath = stampPdfReplacements(filePath, replacements);
                }
            } catch (Exception e) {
                // Any parse or stamping failure is printed and the original file is shown
                // unfilled, since filePath is only replaced on success.
                e.printStackTrace();
            }
        }

        File file = new File(filePath);
        PDFView.Configurator builder = this.pdfView.fromFile(file);
        builder.defaultPage(0);

        builder.load();
        // intervalRange emits 0 through countDownSeconds one second apart, starting at once.
        // Example: with 3 the label shows backText(3), (2) and (1), then plain backText at tick 3,
        // when the button is enabled.
        if (countDownSeconds > 0) {
            // A countdown from an earlier load is cancelled first so two timers never write the
            // label.
            if (countDownDisposable != null
                    && !countDownDisposable.isDisposed()) {
                countDownDisposable.dispose();
                countDownDisposable = null;
            }
            countDownDisposable = Observable.intervalRange(0, countDownSeconds + 1, 0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (aLong < countDownSeconds) {
                                bottomBackButton.setText(backText + "(" + (countDownSeconds - aLong) + ")");
                                bottomBackButton.setEnabled(false);
                            } else {
                                bottomBackButton.setText(backText);
                                bottomBackButton.setEnabled(true);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is not in the base composite, so it is disposed here separately.
        if(countDownDisposable != null){
            if(!countDownDisposable.isDisposed()){
                countDownDisposable.dispose();
            }
            countDownDisposable=null;
        }
    }

}
