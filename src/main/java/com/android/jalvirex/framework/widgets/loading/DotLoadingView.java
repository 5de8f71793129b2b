/*
 * Plays a looping Lottie dot animation chosen by a color type, and stops it on request or, after
 * detach, once it has run for a second. A 100 ms tick stream is connected whenever the animation
 * starts and disposed when it is cancelled. getDismissObservable counts those ticks to delay
 * cancelAnimation until one second after connect. setDotColorType selects the animation resource,
 * and the constructor applies the type read from attributes.
 */
package com.android.jalvirex.framework.widgets.loading;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.android.jalvirex.framework.utils.DimenUtils;
import com.android.jalvirex.framework.utils.ViewUtils;

import app.resources.Dimens;
import app.resources.FontRes;
import app.resources.ResourceIds;
import app.task.TaskHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observables.ConnectableObservable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 闪烁的点。
 */
public class DotLoadingView extends LottieAnimationView {
    /**
     * Preferred square size, DP_68PX on each side, handed to ViewUtils.measureInto.
     */
    private Point size;
    private Point measuredSize;
    private int dotColorType;
    /**
     * Maps dotColorType to a Lottie animation resource. Only 0 and 1 are present, so any other
     * type yields null and setDotColorType throws NullPointerException when unboxing it.
     */
    private static final Map<Integer, Integer> RES_BY_TYPE = new HashMap<>();
    static {
        RES_BY_TYPE.put(0, FontRes.lottie_loading_font_vi);
        RES_BY_TYPE.put(1, FontRes.lottie_loading_font_bg_strong);
    }
    /**
     * Created once per view and shared by every dismiss subscriber; each connect starts the
     * interval again from 0.
     */
    private ConnectableObservable<Long> ticks;
    /**
     * Handle of the latest connect; disposing it stops the interval.
     */
    private Disposable subscription;

    public DotLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * Attributes are read first because the closing setDotColorType call needs dotColorType, and
     * ticks must exist before the listener can connect it.
     */
    private void init(AttributeSet attrs, int defStyleAttr) {
        readAttributes(attrs, defStyleAttr);
        size = new Point();
        size.x = DimenUtils.getDimensionPixelSize(Dimens.DP_68PX);
        size.y = size.x;
        measuredSize = new Point();

        // With infinite repeats the animation runs until cancelAnimation, which fires the cancel
        // callback below.
        setRepeatCount(ValueAnimator.INFINITE);

        ticks = Observable.interval(100, TimeUnit.MILLISECONDS)
            .publish();

        addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Only subscribe when animator starts, lifecycle is bind to animator
                subscription = ticks.connect();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            // Disposing stops the interval, so a dismiss subscriber still waiting for one second
            // receives no further ticks and never emits.
            @Override
            public void onAnimationCancel(Animator animation) {
                if (subscription != null)
                    subscription.dispose();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        setDotColorType(dotColorType);
    }

    /**
     * Falls back to type 0 when the attribute is absent.
     */
    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(
            attrs,
            ResourceIds.DotLoadingView,
            defStyleAttr, 0
        );
        dotColorType = a.getInt(ResourceIds.DotLoadingView_dotColorType, 0);
        a.recycle();
    }

    /**
     * Cancelling fires onAnimationCancel, which disposes the tick connection.
     */
    public void stop() {
        cancelAnimation();
    }

    public Observable<TaskHelper> getDismissObservable() {
        // isAnimating() is checked when this method is called, not on subscribe. Tick n means n * 100 ms
        // since connect, so n = 10 is the first to pass (1000 ms). A late subscriber sees only
        // later ticks, so it waits until one second after connect, or for the next tick if that
        // time has already passed.
        return isAnimating() ? ticks.filter(new Predicate<Long>() {
            @Override
            public boolean test(Long aLong) {
                return aLong * 100 >= 1 * 1000;
            }
        })
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Function<Long, TaskHelper>() {
                @Override
                public TaskHelper apply(Long aLong) {
                    // Runs on the main thread because it touches the view; the cancel also
                    // disposes the tick connection, ending ticks for every subscriber.
                    cancelAnimation();
                    return TaskHelper.INSTANCE;
                }
            })
            : Observable.just(TaskHelper.INSTANCE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancel the animation once the ticks reach one second
        getDismissObservable().subscribe();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewUtils.measureInto(widthMeasureSpec, heightMeasureSpec, size, measuredSize);
        setMeasuredDimension(measuredSize.x, measuredSize.y);
    }

    /**
     * Loads the animation for the type through setAnimation; the constructor calls this with the
     * attribute value.
     */
    public void setDotColorType(int dotColorType) {
        this.dotColorType = dotColorType;
        int resId = RES_BY_TYPE.get(dotColorType);
        setAnimation(resId);
    }
}
