package dalravex.cardrec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import dalravex.exocrengine.CardResult;
import dalravex.exocrengine.DALRAVEXEngine;
import dalravex.exocrengine.IdCard;

import java.nio.charset.Charset;

/**
 * Holds the configuration of a card scan, starts CaptureActivity and hands its outcome to the
 * callback. The scan screen reads its settings from here and writes its results back here.
 * This build has no host-supplied scan view or view callback, so the custom-view hooks have no one
 * to inform and the overlay is always ScanOverlayView.
 */
public final class RecCardManager {

    public enum cardType {
        DALRAVEXCardTypeIDCARD(DALRAVEXEngine.TYPE_IDCARD),
        DALRAVEXCardTypeIDCARD_TMP(DALRAVEXEngine.TYPE_IDCARD_TMP),
        DALRAVEXCardTypeDRCARD(DALRAVEXEngine.TYPE_DRCARD),
        DALRAVEXCardTypeVECARD(DALRAVEXEngine.TYPE_VECARD),
        DALRAVEXCardTypeVECARD_2RDPAGE(DALRAVEXEngine.TYPE_VECARD_2RDPAGE),
        DALRAVEXCardTypeHKIDCARD(DALRAVEXEngine.TYPE_HKIDCARD),
        DALRAVEXCardTypeIDCARDAOMEN(DALRAVEXEngine.TYPE_IDCARDAOMEN),
        DALRAVEXCardTypeGAJMLWNDTXZ00(DALRAVEXEngine.TYPE_GAJMLWNDTXZ00),
        DALRAVEXCardTypeGAJMLWNDTXZ13(DALRAVEXEngine.TYPE_GAJMLWNDTXZ13),
        DALRAVEXCardTypeTWJMLWNDTXZ15(DALRAVEXEngine.TYPE_TWJMLWNDTXZ15),
        DALRAVEXCardTypeGANGAOTAI(DALRAVEXEngine.TYPE_GANGAOTAI),
        DALRAVEXCardTypePASSPORT(DALRAVEXEngine.TYPE_PASSPORT),
        DALRAVEXCardTypeIDCARDFOREGIN(DALRAVEXEngine.TYPE_IDCARDFOREGIN),
        DALRAVEXCardTypeQYYYZZ3IN1(DALRAVEXEngine.TYPE_QYYYZZ3IN1),
        DALRAVEXCardTypeBEIJINGTONG(DALRAVEXEngine.TYPE_BEIJINGTONG);

        final int engineType;

        cardType(int engineType) {
            this.engineType = engineType;
        }
    }

    public enum scanMode {
        IMAGEMODE_HIGH
    }

    private static final RecCardManager INSTANCE = new RecCardManager();

    private Context context;
    private RecCallback callback;
    private cardType type = cardType.DALRAVEXCardTypeIDCARD;
    private scanMode imageMode;
    private int extractImageParam;
    private boolean showLogo = true;
    private boolean showHelpButton;
    private CaptureActivity captureActivity;
    private boolean recognized;

    private Status status = Status.SCAN_CANCEL;
    private CardResult result;
    private Bitmap failedPhoto;
    private double[] quad;

    private RecCardManager() {
    }

    public static RecCardManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the scan screen from activity; the outcome reaches callback through notifyResult.
     */
    public void startRecognition(RecCallback callback, Activity activity, cardType type) {
        this.callback = callback;
        this.context = activity.getApplicationContext();
        this.type = type;
        status = Status.SCAN_CANCEL;
        result = null;
        failedPhoto = null;
        recognized = false;
        activity.startActivity(new Intent(activity, CaptureActivity.class));
    }

    /**
     * Drops the callback, the scan screen and the last results.
     */
    public void release() {
        callback = null;
        captureActivity = null;
        result = null;
        failedPhoto = null;
        quad = null;
    }

    public void notifyResult() {
        RecCallback cb = callback;
        if (cb == null) {
            return;
        }
        if (status == Status.SCAN_SUCCESS) {
            cb.onRecSuccess(status, result);
            if (type == cardType.DALRAVEXCardTypeIDCARD) {
                cb.onRecParticularSuccess(status, IdCard.fromCardResult(result));
            }
        } else if (status == Status.SCAN_FAILED) {
            cb.onRecFailed(status, failedPhoto);
        } else {
            cb.onRecCanceled(status);
        }
    }

    /**
     * Recognises a still taken from the preview within the quad set before, and hands the outcome
     * to the scan screen as a live frame's would be: success ends the scan, failure scans on.
     */
    public void recognizeBitmap(Bitmap bitmap) {
        byte[] data = new byte[8000];
        Bitmap cardImage = DALRAVEXEngine.nativeRecoCardQuadStill(bitmap, quad, data, data.length, 1, type.engineType, new int[16]);
        CardResult cardResult = null;
        if (cardImage != null) {
            int n = 0;
            while (n < data.length && data[n] != 0) {
                n++;
            }
            cardResult = new CardResult();
            cardResult.parseXml(new String(data, 0, n, Charset.forName("GBK")), useOriginalImage() ? bitmap : cardImage, cardImage);
        }
        Handler handler = captureActivity == null ? null : captureActivity.getCaptureHandler();
        if (handler != null) {
            String name = cardResult != null ? "dalravex_msg_decode_succeeded" : "dalravex_msg_decode_failed";
            Message.obtain(handler, ResourceUtils.getResourceId("id", name), cardResult).sendToTarget();
        }
    }

    public void setImageMode(scanMode mode, int extractImageParam) {
        this.imageMode = mode;
        this.extractImageParam = extractImageParam;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public void setShowHelpButton(boolean showHelpButton) {
        this.showHelpButton = showHelpButton;
    }

    /**
     * Once set, the scan screen asks the camera for no further frames.
     */
    public void setRecognized(boolean recognized) {
        this.recognized = recognized;
    }

    public boolean isRecognized() {
        return recognized;
    }

    public void setCaptureActivity(CaptureActivity activity) {
        this.captureActivity = activity;
    }

    public Activity getCaptureActivity() {
        return captureActivity;
    }

    public Context getContext() {
        return context;
    }

    public RecCallback getCallback() {
        return callback;
    }

    public cardType getCardType() {
        return type;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setResult(CardResult result) {
        this.result = result;
    }

    public void setFailedPhoto(Bitmap photo) {
        this.failedPhoto = photo;
    }

    public void setQuad(double[] quad) {
        this.quad = quad;
    }

    public int getExtractImageParam() {
        return extractImageParam;
    }

    public boolean useFullExtractMode() {
        return imageMode == scanMode.IMAGEMODE_HIGH;
    }

    public boolean useOriginalImage() {
        return false;
    }

    /** Milliseconds before a scan without result times out. */
    public long getTimeout() {
        return 30000;
    }

    public boolean isTimeoutEnabled() {
        return true;
    }

    public boolean isCaptureOnTimeout() {
        return false;
    }

    public boolean isColorMode() {
        return true;
    }

    public boolean isNativePreview() {
        return true;
    }

    public boolean isSecure() {
        return false;
    }

    public boolean isLightSensorEnabled() {
        return true;
    }

    public boolean isQuadDetectionSkipped() {
        return false;
    }

    public boolean isShowDefaultButtons() {
        return true;
    }

    public boolean isShowHelpButton() {
        return showHelpButton;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public boolean isShowSimilarBackgroundHint() {
        return false;
    }

    public String getCornerTip() {
        return "缺角，请放置到屏幕中间";
    }

    public String getDistanceTip() {
        return "距离太远，请靠近屏幕一些";
    }

    public String getDistortionTip() {
        return "变形过大，请放正一点";
    }

    public int getHintOffsetX() {
        return 400;
    }

    public String getSimilarBackgroundText() {
        return "不要在相似背景环境使用";
    }

    public int getHintTextSize() {
        return 40;
    }

    public int getHintTextColor() {
        return 0xffffffff;
    }

    public boolean hasCustomFlashImages() {
        return false;
    }

    public Bitmap getFlashOnImage() {
        return null;
    }

    public Bitmap getFlashOffImage() {
        return null;
    }

    public boolean isCustomView() {
        return false;
    }

    public View getCustomView() {
        return null;
    }

    public boolean isCallbackMode() {
        return isCustomView();
    }

    public boolean hasViewCallback() {
        return false;
    }

    public void onCustomTimeout(Bitmap lastFrame) {
    }

    public void notifyCustomExit() {
    }

    public void onPhotoRecognized(boolean success) {
    }

    public void onLightChanged(float lux) {
    }

    public void notifyTipsChanged(boolean blur, boolean reflection, boolean distance, boolean corner, boolean distortion, int orientation) {
    }

    public void notifyQuadChanged(PointF leftTop, PointF rightTop, PointF rightBottom, PointF leftBottom) {
    }
}
