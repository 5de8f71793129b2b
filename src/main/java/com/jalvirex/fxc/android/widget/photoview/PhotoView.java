package com.jalvirex.fxc.android.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The image view a {@link PhotoViewAttacher} zooms, pans and reports taps and flings on. */
public class PhotoView extends ImageView {
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotationBy(float degrees) {
        setRotation(getRotation() + degrees);
    }
}
