// Stand-in for the face-liveness SDK (com.jalvirex.faceliveness), which can't be had: the layer over the preview.
package com.jalvirex.faceliveness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {
    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
