package com.caldalor.framework.base.activity;

import static com.caldalor.framework.base.activity.PageCalls.answer;
import static com.caldalor.framework.base.activity.PageCalls.app;
import static com.caldalor.framework.base.activity.PageCalls.launch;
import static com.caldalor.framework.base.activity.PageCalls.send;
import static com.caldalor.framework.base.activity.PageCalls.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.caldalor.framework.domain.common.IDownloadManager;
import com.github.barteksc.pdfviewer.PDFView;
import com.jalvirex.mobile.account_tf.R;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.TextField;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.AppHarness;
import app.core.AppContext;
import download.dialog.DownloadProgressDialog;
import download.dialog.RetryDialog;
import stub.StubHttpServer;

/** Plugin 102001 (PdfViewHandler) from the page: download from the loopback server, form filling, countdown, result. */
@RunWith(RobolectricTestRunner.class)
public class PdfViewHandlerTest {
    private File served;

    @Before
    public void startServer() throws Exception {
        served = Files.createTempDirectory("pdfs").toFile();
        StubHttpServer.start(0, served);
    }

    @After
    public void stopServer() {
        StubHttpServer.stop();
    }

    private static void writeForm(File file) throws Exception {
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        document.add(new Paragraph("Agreement"));
        writer.addAnnotation(new TextField(writer, new Rectangle(50, 600, 400, 630), "client_name").getTextField());
        document.close();
    }

    private static JSONObject viewPdf(String url, int seconds) throws Exception {
        return new JSONObject().put("funcNo", "102001").put("url", url).put("title", "Agreement")
                .put("back_text", "Agree").put("time", seconds).put("target", "signed")
                .put("params", new JSONObject().put("client_name", "Zhang San").toString());
    }

    /** Idles the main looper until the viewer was given a file (the download runs on its own threads). */
    private static File shownFile(PDFActivity pdf) throws Exception {
        PDFView view = pdf.findViewById(R.id.pdf_view);
        for (int i = 0; i < 1000 && view.getFile() == null; i++) {
            AppHarness.idle();
            Thread.sleep(10);
        }
        assertEquals(0, view.getCurrentPage());
        return view.getFile();
    }

    @Test
    public void pdfByUrlIsDownloadedFilledAndReturnsTargetAfterTheCountdown() throws Exception {
        writeForm(new File(served, "contract.pdf"));
        WebView webView = launch(Manifest.permission.READ_PHONE_STATE);
        String url = StubHttpServer.baseUrl() + "/files/contract.pdf";
        String call = send(webView, viewPdf(url, 1));
        PDFActivity pdf = startNext(PDFActivity.class);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadProgressDialog);

        File shown = shownFile(pdf);
        PdfReader copy = new PdfReader(shown.getPath());
        assertTrue(new PdfTextExtractor(copy).getTextFromPage(1).contains("Zhang San"));
        IDownloadManager.DownloadInfo record = AppContext.getInstance().getDownloadManager().getTask(url);
        assertEquals(IDownloadManager.DownloadStatus.STATUS_FINISHED, record.getStatus());
        assertNotEquals(record.getSavePath(), shown.getPath());
        assertTrue(new File(record.getSavePath()).isFile());

        View agree = pdf.findViewById(R.id.pdf_bottom_back_button);
        assertFalse(agree.isEnabled());
        int disabled = ((ColorDrawable) agree.getBackground().getCurrent()).getColor();
        for (int i = 0; i < 300 && !agree.isEnabled(); i++) {
            AppHarness.idle();
            Thread.sleep(10);
        }
        // The button looks disabled during the countdown; the title bar stands on the page's background.
        assertNotEquals(disabled, ((ColorDrawable) agree.getBackground().getCurrent()).getColor());
        assertNotNull(((ViewGroup) pdf.findViewById(android.R.id.content)).getChildAt(0).getBackground());
        agree.performClick();
        JSONObject answer = answer(webView, call);
        assertEquals(0, answer.getInt("errorNo"));
        assertEquals("signed", answer.getJSONArray("results").getJSONObject(0).getString("target"));
    }

    @Test
    public void failedDownloadShowsRetryAndTheRetryCompletesIt() throws Exception {
        WebView webView = launch(Manifest.permission.READ_PHONE_STATE);
        send(webView, viewPdf(StubHttpServer.baseUrl() + "/files/late.pdf", 0));
        PDFActivity pdf = startNext(PDFActivity.class);
        for (int i = 0; i < 1000 && !(ShadowDialog.getLatestDialog() instanceof RetryDialog); i++) {
            AppHarness.idle();
            Thread.sleep(10);
        }
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry instanceof RetryDialog);

        writeForm(new File(served, "late.pdf"));
        retry.findViewById(R.id.retry_download).performClick();
        assertFalse(retry.isShowing());
        PdfReader copy = new PdfReader(shownFile(pdf).getPath());
        assertTrue(new PdfTextExtractor(copy).getTextFromPage(1).contains("Zhang San"));
    }

    @Test
    public void urlsEndingInTheSameNameKeepTheirOwnFiles() throws Exception {
        IDownloadManager manager = AppContext.getInstance().getDownloadManager();
        String[] urls = new String[2];
        for (int i = 0; i < 2; i++) {
            new File(served, "v" + i).mkdirs();
            Files.write(new File(served, "v" + i + "/terms.pdf").toPath(), ("version " + i).getBytes());
            urls[i] = StubHttpServer.baseUrl() + "/files/v" + i + "/terms.pdf";
            manager.startDownload(urls[i], null);
            for (int t = 0; t < 1000 && manager.getTask(urls[i]).getStatus() != IDownloadManager.DownloadStatus.STATUS_FINISHED; t++) {
                AppHarness.idle();
                Thread.sleep(10);
            }
        }
        for (int i = 0; i < 2; i++) {
            assertEquals("version " + i, new String(Files.readAllBytes(new File(manager.getTask(urls[i]).getSavePath()).toPath())));
        }
    }
}
