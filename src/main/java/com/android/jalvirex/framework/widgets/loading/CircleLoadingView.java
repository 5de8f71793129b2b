/*
 * Draws a ring whose sweep gradient spins once per second to show loading, with colors taken from
 * the skin. A ValueAnimator feeds startAngle and each frame invalidates. onDraw then rotates the
 * gradient by that angle and draws the fixed ring. onSizeChanged computes the ring bounds and
 * center, and updateColors rebuilds the gradient around that center. Colors follow skin changes
 * through a SkinView delegate that receives the view's attach and detach calls. If the view leaves
 * the window while spinning, its play time is saved and the spin resumes from there on reattach.
 */
package com.android.jalvirex.framework.widgets.loading;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.android.jalvirex.framework.utils.ViewUtils;

import app.skin.lib.core.event.SkinChangeEvent;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.skin.SkinConfig;
import app.skin.SkinView;
import app.ui.skin.SkinResources;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;

import java.util.concurrent.TimeUnit;

/**
 * 环形 loading 控件
 */
public class CircleLoadingView extends View {
    /**
     * Indexed by colorType (CircleLoadingColorType value 0..2). Both arrays must keep one
     * entry per enum constant, in the same order, or updateColors throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] SKIN_COLORS = {ColorRes.skin_main_vi, ColorRes.skin_font_bg_strong_80a, ColorRes.skin_font_middle_70a};
    private static final int[] FALLBACK_COLORS = {android.R.color.transparent, android.R.color.transparent, ColorRes.skin_font_middle_20a};
    /**
     * Supplies the useSkin flag and skin-change events; it is told of attach and detach from the
     * view's own window callbacks.
     */
    private SkinView skinDelegate;
    /**
     * Index into SKIN_COLORS and FALLBACK_COLORS, set from the colorType attribute or
     * setColorType; defaults to vi (0).
     */
    private int colorType;
    private Paint paint;
    /**
     * Side length of the square arc bounds, computed in onSizeChanged.
     */
    private int radius;
    /**
     * Current rotation in degrees, driven from -90 to 270 by the animator; -90 puts the gradient's
     * seam at the top of the ring.
     */
    private float startAngle = -90;
    /**
     * A full sweep draws a complete ring from any startAngle, so the shape never changes and only
     * the rotated gradient shows motion.
     */
    private float sweepAngle = -360;
    private RectF arcBounds;
    /**
     * The gradient runs from secondaryColor just after its seam round to primaryColor just before
     * it; both stay 0 until updateColors first runs.
     */
    private int primaryColor;
    private int secondaryColor;
    /**
     * Ring center in view coordinates; the gradient is built and rotated around it, so
     * updateColors has to run after it changes.
     */
    private float centerX;
    private float centerY;
    private Matrix matrix;
    private SweepGradient gradient;
    /**
     * Preferred size, spacing36Px on both axes, passed with measuredSize to ViewUtils.measureInto.
     */
    private Point defaultSize;
    private Point measuredSize;
    private int strokeWidth;
    private ValueAnimator animator;
    /**
     * Play time saved by pause and restored by resume, so the ring continues from the same angle
     * instead of jumping back to -90.
     */
    private long pausedPlayTime;
    /**
     * Published 100 ms interval, connected each time the animator starts; the connection is
     * disposed when the animator is cancelled.
     */
    private ConnectableObservable<Long> ticks;
    private Disposable tickSubscription;
    /**
     * Set when the view detaches mid-animation so onAttachedToWindow knows to resume; cleared
     * before resuming.
     */
    private boolean resumeOnAttach;

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    /**
     * Attributes are read first because the paint's stroke width and the color index depend on
     * them. The gradient built here has a zero center and zero colors; updateColors replaces it on
     * attach and on every size change.
     */
    private void init(AttributeSet attrs, int defStyle) {
        readAttributes(attrs, defStyle);
        skinDelegate = new SkinView(getContext(), attrs, defStyle);
        // A skin change only rebuilds the gradient and does not invalidate; the new colors appear
        // on the next draw, which while spinning is the next animation frame.
        skinDelegate.subscribeSkinChanges(new Consumer<SkinChangeEvent>() {
            @Override
            public void accept(SkinChangeEvent skinChangeEvent) throws Exception {
                updateColors();
            }
        });

        defaultSize = new Point(SkinConfig.Dimens.spacing36Px, SkinConfig.Dimens.spacing36Px);
        measuredSize = new Point();
        arcBounds = new RectF();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        matrix = new Matrix();
        gradient = new SweepGradient(centerX, centerY, new int[]{secondaryColor, primaryColor}, null);
    }

    /**
     * Without attrs, the same defaults as the attribute fallbacks apply: color index vi (0) and a
     * spacing4Px stroke.
     */
    private void readAttributes(AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            final TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, ResourceIds.CircleLoadingView, defStyle, 0
            );
            colorType = a.getInt(ResourceIds.CircleLoadingView_colorType, CircleLoadingColorType.vi.getValue());
            strokeWidth = a.getDimensionPixelSize(ResourceIds.CircleLoadingView_strokeWidth, SkinConfig.Dimens.spacing4Px);
            a.recycle();
        } else {
            colorType = CircleLoadingColorType.vi.getValue();
            strokeWidth = SkinConfig.Dimens.spacing4Px;
        }
    }

    /**
     * Resolves both colors for the current colorType through SkinResources with the delegate's
     * useSkin flag, then builds a new gradient at the current center. Example: colorType 2 gives
     * skin_font_middle_70a as primary and skin_font_middle_20a as secondary.
     */
    private void updateColors() {
        int skinColor = SKIN_COLORS[colorType];
        int fallbackColor = FALLBACK_COLORS[colorType];
        primaryColor = SkinResources.getColor(skinColor, skinDelegate.isUseSkin());
        secondaryColor = SkinResources.getColor(fallbackColor, skinDelegate.isUseSkin());
        gradient = new SweepGradient(centerX, centerY, new int[]{secondaryColor, primaryColor}, null);
    }

    /**
     * The play time is read before cancel, which ends the run; the cancel also fires
     * onAnimationCancel, which disposes the tick connection. Does nothing before start().
     */
    public void pause()
    {
        if (animator != null) {
            pausedPlayTime = animator.getCurrentPlayTime();
            animator.cancel();
        }
    }

    /**
     * Starting first and then setting the play time seeks the restarted animator to the saved
     * point. Example: paused at 750 ms, it resumes at angle 180 (-90 + 0.75 × 360). Starting also
     * reconnects the ticks through onAnimationStart. Does nothing before start().
     */
    public void resume()
    {
        if (animator != null) {
            animator.start();
            animator.setCurrentPlayTime(pausedPlayTime);
        }
    }

    /**
     * Builds the animator and tick stream only on the first call; later calls call start on the
     * same animator again.
     */
    public void start()
    {
        if (animator == null) {
            ticks = Observable.interval(100, TimeUnit.MILLISECONDS)
                .publish();

            // The value is linear over 1000 ms and repeats without end, so the gradient turns 360
            // degrees per second; at 500 ms the angle is -90 + 0.5 × 360 = 90.
            animator = ValueAnimator.ofFloat(-90, 270);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float value = (float) animator.getAnimatedValue();
                    startAngle = value;
                    invalidate();
                }
            });
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Only subscribe when animator starts, lifecycle is bind to animator
                    tickSubscription = ticks.connect();
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (tickSubscription != null) {
                        tickSubscription.dispose();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        skinDelegate.onAttached();
        updateColors();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null && animator.isStarted()) {
            resumeOnAttach = true;
            pause();
        }
        skinDelegate.onDetached();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        matrix.setRotate(startAngle, centerX, centerY);
        gradient.setLocalMatrix(matrix);
        paint.setShader(gradient);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewUtils.measureInto(widthMeasureSpec, heightMeasureSpec, defaultSize, measuredSize);
        setMeasuredDimension(measuredSize.x, measuredSize.y);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
            getHeight() - getPaddingTop() - getPaddingBottom()) - strokeWidth;
        arcBounds.left = (getWidth() + getPaddingLeft() - getPaddingRight() - radius) / 2;
        arcBounds.right = arcBounds.left + radius;
        arcBounds.top = (getHeight() + getPaddingTop() - getPaddingBottom() - radius) / 2;
        arcBounds.bottom = arcBounds.top + radius;

        centerX = (arcBounds.left + arcBounds.right) / 2;
        centerY = (arcBounds.top + arcBounds.bottom) / 2;
        // Runs after the center is set, since the gradient is built around it.
        updateColors();
    }

    /**
     * The colors are resolved at once but not invalidated; they show on the next draw.
     */
    public void setColorType(CircleLoadingColorType colorType) {
        this.colorType = colorType.getValue();
        updateColors();
    }

    /**
     * The arc bounds use strokeWidth only in onSizeChanged; this setter updates the paint alone.
     */
    public void setStrokeWidth(int strokeWidthDp)
    {
        this.strokeWidth = strokeWidthDp;
        paint.setStrokeWidth(strokeWidth);
    }

    public void setUseSkin(boolean useSkin) {
        skinDelegate.setUseSkin(useSkin);
    }
}
