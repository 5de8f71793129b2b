/*
 * Stands in for the bank-card scanning SDK and its scanner, which can't be had. It has no scan screen: it opens the
 * rear camera and reads each preview frame through the OCR engine stand-in (DALRAVEXEngine.readText: the text
 * printed on the card); the first frame whose text holds a card number (lines 卡号, 银行名称, 卡名称, 卡类型,
 * 有效期 as KeyWord=OCRText) is the result. A camera that can't be opened fails as CameraDenied.
 */
package com.jalvirex.fxc.mobile.account.tools;

import android.app.Activity;
import android.hardware.Camera;

import dalravex.bankcard.f_2;
import dalravex.exocrengine.DALRAVEXEngine;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class BankScannerManager {
    /** The SDK runs one scan at a time. */
    private static Camera camera;

    public BankScannerManager(Activity activity) {
    }

    public Single<f_2> startScanner() {
        return Single.create(new SingleOnSubscribe<f_2>() {
            @Override
            public void subscribe(final SingleEmitter<f_2> emitter) {
                try {
                    camera = Camera.open();
                } catch (RuntimeException e) {
                    emitter.onError(new IDScannerManager.RecognizeException(IDScannerManager.RecognizeException.ERROR_TYPE_CameraDenied));
                    return;
                }
                final Camera.Size size = camera.getParameters().getPreviewSize();
                camera.setPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera cam) {
                        f_2 card = read(DALRAVEXEngine.readText(data, size.width, size.height));
                        if (card != null) {
                            emitter.onSuccess(card);
                        }
                    }
                });
                camera.startPreview();
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    public void release() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private static f_2 read(String text) {
        if (text == null) {
            return null;
        }
        f_2 card = new f_2();
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            String key = eq < 0 ? line : line.substring(0, eq);
            String value = eq < 0 ? "" : line.substring(eq + 1);
            if ("卡号".equals(key)) {
                card.v0 = value;
            } else if ("银行名称".equals(key)) {
                card.u0 = value;
            } else if ("卡名称".equals(key)) {
                card.w0 = value;
            } else if ("卡类型".equals(key)) {
                card.x0 = value;
            } else if ("有效期".equals(key)) {
                card.y0 = value;
            }
        }
        return card.v0 == null ? null : card;
    }
}
