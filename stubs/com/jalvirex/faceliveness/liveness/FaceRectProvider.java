// Stand-in for the face-liveness SDK (com.jalvirex.faceliveness), which can't be had: where the face box lies in frame pixels.
package com.jalvirex.faceliveness.liveness;

import android.graphics.Rect;

public interface FaceRectProvider {
    Rect getFaceRect();
}
