/*
 * FrameLayout base that paints a generated shadow bitmap as its own background. Subclasses parse
 * their XML attributes and supply the inner shape effect. generateShadow wraps that effect in a
 * BlurShadowEffect, renders the chain on the io scheduler and sets the result as the background on
 * the main thread. No shadow is built until a runnable posted from the constructor sets ready;
 * after that, size changes, attachment and setter calls rebuild it. Each rebuild cancels the
 * previous subscription and releases the effect in use, and detaching does the same.
 */
package com.caldalor.commonui.shadow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 阴影布局基类
 */
public abstract class ShadowLayout<T extends ShadowLayout.ShadowAttrs> extends FrameLayout {

    /**
     * Current rendering subscription. It is replaced on each rebuild, so at most one render stays
     * live.
     */
    private Disposable disposable;
    /**
     * Effect chain behind the background now shown. It is kept so its RenderScript can be released
     * on the next rebuild or on detach.
     */
    private ShadowEffect shadowEffect;
    /**
     * Set only by the runnable posted from the constructor; until then, invalidateShadow does
     * nothing.
     */
    private boolean ready;
    private T viewAttrs;

    public static class ShadowAttrs {
        public int blurRadius;
        public boolean useSkin;
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        viewAttrs = parseAttributes(attrs, defStyleAttr);
        // Posting runs the first build on a later turn of the view's message queue rather than
        // inside the constructor, where the view has no measured size yet.
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                generateShadow();
            }
        });
    }

    protected abstract T parseAttributes(AttributeSet attrs, int defStyleAttr);

    protected final T getViewAttrs() {
        return viewAttrs;
    }

    protected final void invalidateShadow() {
        if (ready) {
            // 重新生成阴影
            generateShadow();
        }
    }

    protected final void generateShadow() {
        // A one-slot array lets the effect built on the io thread reach the main-thread
        // subscriber.
        final ShadowEffect[] built = new ShadowEffect[1];
        Observable.create(new ObservableOnSubscribe<ShadowEffect>() {
            @Override
            public void subscribe(ObservableEmitter<ShadowEffect> e) {
                int width = getMeasuredWidth(); //获取宽
                int height = getMeasuredHeight(); //获取高
                int paddingLeft = getPaddingLeft();
                int paddingTop = getPaddingTop();
                int paddingRight = getPaddingRight();
                int paddingBottom = getPaddingBottom();
                // Each edge is inset by the average of the opposite paddings. For example,
                // paddings of 10 left and 20 right on a 200-pixel width give left 15 and right
                // 185, keeping the rectangle centered.
                int left = (paddingLeft + paddingRight) / 2;
                int top = (paddingTop + paddingBottom) / 2;
                int right = width - left; //右边
                int bottom = height - top; //底部
                RectF rectF = new RectF(left, top, right, bottom);
                ShadowEffect childEffect = createShadowEffect(width, height, rectF, viewAttrs);
                // The blur wraps the subclass effect, so the shape is drawn first and then blurred
                // at the full view size.
                built[0] = new BlurShadowEffect(getContext(), childEffect, width, height,
                        viewAttrs.blurRadius);
                e.onNext(built[0]);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Function<ShadowEffect, ObservableSource<Bitmap>>() {
            @Override
            public ObservableSource<Bitmap> apply(ShadowEffect shadowEffect) {
                // Renders with a null bitmap so the innermost effect creates a fresh one. This
                // runs on the io thread the emission arrived on.
                return shadowEffect.applyAsync(null);
            }
        }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) {
                // Runs at subscription, before any rendering. It cancels any render still in
                // flight and releases the effect behind the current background, which stays on
                // screen until the new bitmap replaces it.
                if (ShadowLayout.this.disposable != null && !ShadowLayout.this.disposable
                        .isDisposed()) {
                    ShadowLayout.this.disposable.dispose();
                }
                if (shadowEffect != null) {
                    shadowEffect.release();
                    shadowEffect = null;
                }
                ShadowLayout.this.disposable = disposable;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) {
                // The new effect is recorded only once its bitmap is shown, so a cancelled render
                // never becomes shadowEffect.
                shadowEffect = built[0];
                setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        }, new Consumer<Throwable>() {
            // Errors, such as a zero measured size making bitmap creation fail, are dropped and
            // leave the previous background in place.
            @Override
            public void accept(Throwable throwable) {
            }
        });
    }

    protected abstract ShadowEffect createShadowEffect(int width, int height, RectF bounds,
            T attrs);

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 尺寸改变时, 变换阴影
        invalidateShadow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        invalidateShadow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels any pending render and frees the current effect's RenderScript before the view
        // leaves the window. Reattaching rebuilds the shadow through onAttachedToWindow.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (shadowEffect != null) {
            shadowEffect.release();
            shadowEffect = null;
        }
        super.onDetachedFromWindow();
    }

    public void setUseSkin(boolean useSkin) {
        viewAttrs.useSkin = useSkin;
        invalidateShadow();
    }
}
