/*
 * Runs the recognizer's ID card scan as a single-result Single: subscribing on the main thread
 * starts the engine, configures the shared RecCardManager and begins recognition with a callback
 * that holds the emitter. The callback turns each recognizer outcome into onSuccess with the
 * IdCard or onError with a RecognizeException, whose type maps to a user-facing message.
 * IDCardGetter calls release() from doFinally once the Single ends.
 */
package com.jalvirex.fxc.mobile.account.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Parcelable;

import com.android.jalvirex.framework.utils.LogUtils;

import app.engine.EngineGateway;

import dalravex.cardrec.RecCardManager;
import dalravex.cardrec.Status;
import dalravex.cardrec.RecCallback;
import dalravex.exocrengine.CardResult;
import dalravex.exocrengine.IdCard;
import dalravex.exocrengine.OcrItem;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Wraps the ID card recognizer in a Single. release() acts on the shared RecCardManager.getInstance() and
 * EngineGateway.getInstance() objects, not only on state held by this instance.
 */
public class IDScannerManager {

    private final Activity activity;
    /**
     * Set on each subscription and cleared by release().
     */
    private IDCardDataCallBack dataCallBack;

    public IDScannerManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Marks recognition as done, closes the capture activity if the recognizer still has one, then
     * frees the recognizer and the engine; a null capture activity is skipped.
     */
    public void release() {
        RecCardManager.getInstance().setRecognized(true);
        Activity m_activity = RecCardManager.getInstance().getCaptureActivity();
        if (m_activity != null) {
            m_activity.finish();
        }
        RecCardManager.getInstance().release();
        EngineGateway.getInstance().releaseEngine();
        dataCallBack = null;
    }

    /**
     * Nothing starts until subscription; each subscription starts the engine and a new recognition
     * with its own callback, replacing dataCallBack. The result arrives through
     * IDCardDataCallBack, not through a return value here.
     */
    public Single<IdCard> startScanner(final boolean isFront) {
        return Single.create(new SingleOnSubscribe<IdCard>() {
            @Override
            public void subscribe(SingleEmitter<IdCard> emitter) {
                LogUtils.debugTagged("IDCardGetter", "startScanner init on " + Thread.currentThread().getName());

                EngineGateway.getInstance().initEngine(activity);

                RecCardManager.getInstance().setImageMode(RecCardManager.scanMode.IMAGEMODE_HIGH, 10);

                RecCardManager.getInstance().setShowLogo(false);
                RecCardManager.getInstance().setShowHelpButton(true);

                dataCallBack = new IDCardDataCallBack(emitter, isFront);

                //启动身份证扫描
                RecCardManager.getInstance().startRecognition(dataCallBack, activity, RecCardManager.cardType.DALRAVEXCardTypeIDCARD);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The constructor passes no message to Exception, so getMessage() is null; callers use
     * getErrorType() and getErrorMsg() instead.
     */
    public static class RecognizeException extends Exception {
        public static final int ERROR_TYPE_Canceled = -1;
        public static final int ERROR_TYPE_CameraDenied = -2;
        public static final int ERROR_TYPE_RecFailed = -3;
        public static final int ERROR_TYPE_NotFront = -4;
        public static final int ERROR_TYPE_NotBack = -5;
        public static final int ERROR_TYPE_Sheltered = -6;

        private final int errorType;

        public RecognizeException(int errorType) {
            this.errorType = errorType;
        }

        /**
         * ERROR_TYPE_RecFailed and any unlisted value share the default retry message.
         */
        public String getErrorMsg() {
            switch (errorType) {
                case ERROR_TYPE_CameraDenied:
                    return "系统检测到您的手机摄像头不支持或被其他应用占用，请先检查或确认关闭相关应用后再重新尝试。";
                case ERROR_TYPE_Canceled:
                    return "取消操作";
                case ERROR_TYPE_NotFront:
                    return "请扫描身份证人像面";
                case ERROR_TYPE_NotBack:
                    return "请扫描身份证国徽面";
                case ERROR_TYPE_Sheltered:
                    return "检测到身份证图像有遮挡";
                default:
                    return "识别失败,请重试";
            }
        }

        public int getErrorType() {
            return errorType;
        }
    }

    private static class IDCardDataCallBack implements RecCallback {
        private final SingleEmitter<IdCard> emitter;
        private final boolean isFront;

        private IDCardDataCallBack(SingleEmitter<IdCard> emitter, boolean isFront) {
            this.emitter = emitter;
            this.isFront = isFront;
        }

        @Override
        public void onRecSuccess(Status status, CardResult cardResult) {
            // Only logs the recognised items and never signals the emitter; the caller's result
            // comes from onRecParticularSuccess.
            LogUtils.debugTagged("IDCardGetter", "DataCallBack.onRecSuccess status:" + status.name());

            for (int i = 0; i < cardResult.items.size(); i++) {
                OcrItem item = cardResult.items.get(i);
                LogUtils.debugTagged("IDCardGetter", "DataCallBack.onRecSuccess " + item.itemId + ":" + item.keyWord + ":" + item.ocrText);
            }
        }

        @Override
        public void onRecParticularSuccess(Status status, Parcelable cardPro) {
            // A wrong side fails with NotFront or NotBack instead of being returned, so the caller
            // only receives type 1 for the front or type 2 for the back.
            if (status == Status.SCAN_SUCCESS) {
                // A SCAN_SUCCESS with a null card fails as RecFailed, and so does any other
                // status.
                IdCard idCard = (IdCard) cardPro;
                if (idCard != null) {
                    if (isFront && idCard.type != 1) {
                        emitter.onError(new RecognizeException(RecognizeException.ERROR_TYPE_NotFront));
                    } else if (!isFront && idCard.type != 2) {
                        emitter.onError(new RecognizeException(RecognizeException.ERROR_TYPE_NotBack));
                    } else {
                        emitter.onSuccess(idCard);
                    }
                } else {
                    emitter.onError(new RecognizeException(RecognizeException.ERROR_TYPE_RecFailed));
                }
            } else {
                emitter.onError(new RecognizeException(RecognizeException.ERROR_TYPE_RecFailed));
            }

            LogUtils.debugTagged("IDCardGetter", "onRecParticularSuccess status:" + status.name());
        }

        @Override
        public void onRecFailed(Status status, Bitmap bitmap) {
            // The bitmap passed on failure is ignored.
            emitter.onError(new RecognizeException(RecognizeException.ERROR_TYPE_RecFailed));
        }

        @Override
        public void onRecCanceled(Status status) {
            // Cancellation is signalled as an error here; IDCardGetter turns this type into an
            // empty JSONObject on its success path.
            emitter.onError(new RecognizeException(RecognizeException.ERROR_TYPE_Canceled));
        }

        @Override
        public void onCameraDenied() {
            emitter.onError(new RecognizeException(RecognizeException.ERROR_TYPE_CameraDenied));
        }
    }
}
