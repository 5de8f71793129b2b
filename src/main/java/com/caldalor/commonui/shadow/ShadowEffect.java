/*
 * Base of a chain of bitmap effects, where each effect holds the next one. applyChain runs the
 * innermost effect first and hands its bitmap outward, and release frees resources innermost
 * first. applyAsync wraps one pass over the whole chain in an Observable that reruns the chain on
 * each subscription, on whatever thread the subscriber chooses.
 */
package com.caldalor.commonui.shadow;

import android.content.Context;
import android.graphics.Bitmap;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public abstract class ShadowEffect {
    private Context context;

    private ShadowEffect next;

    public ShadowEffect(Context context, ShadowEffect next) {
        // Keeps only the application context, so an effect never references the context of the
        // view that created it.
        this.context = context.getApplicationContext();
        this.next = next;
    }

    protected abstract Bitmap drawShadow(Bitmap bitmap);

    private Bitmap applyChain(Bitmap bitmap) {
        if (next != null) {
            // With a blur wrapping a round rectangle, the rectangle is drawn first and its bitmap
            // is then blurred.
            return drawShadow(next.applyChain(bitmap));
        }
        return drawShadow(bitmap);
    }

    private void releaseChain() {
        if (next != null) {
            next.releaseChain();
            releaseResources();
        } else {
            releaseResources();
        }
    }

    protected abstract void releaseResources();

    public final Observable<Bitmap> applyAsync(Bitmap bitmap) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) {
                e.onNext(applyChain(bitmap));
                e.onComplete();
            }
        });
    }

    protected final Context getContext() {
        return context;
    }

    public final void release() {
        releaseChain();
    }

}
