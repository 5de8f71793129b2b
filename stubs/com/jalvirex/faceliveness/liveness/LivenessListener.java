// Stand-in for the face-liveness SDK (com.jalvirex.faceliveness), which can't be had: detection events.
package com.jalvirex.faceliveness.liveness;

public interface LivenessListener {
    /** Detection ended: the face image file (empty when no face image could be taken) and the action group done. */
    void onResult(String imageData, String action);

    void onActionChanged(int preAction, int action);

    void onFaceNotFound();

    void onFaceTooFar();

    void onFaceTooClose();

    void onFaceValid(int livenessResult);

    void onMouthCovered();

    void onEyeCovered();

    void onNoseCovered();

    void onBrowCovered();

    void onError(String error);

    void onFailure(String errMsg);
}
