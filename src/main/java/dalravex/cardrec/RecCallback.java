package dalravex.cardrec;

import android.graphics.Bitmap;
import android.os.Parcelable;

import dalravex.exocrengine.CardResult;

/**
 * Receives the result of a scan started with RecCardManager.startRecognition.
 */
public interface RecCallback {
    void onRecSuccess(Status status, CardResult result);

    /**
     * For ID cards, after onRecSuccess: the IdCard built from the result.
     */
    void onRecParticularSuccess(Status status, Parcelable cardPro);

    void onRecFailed(Status status, Bitmap bitmap);

    void onRecCanceled(Status status);

    void onCameraDenied();
}
