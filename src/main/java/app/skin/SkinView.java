/*
 * Per-view helper that relays global SkinChangeEvent posts from RxBus into its own subject while
 * the view is attached and skinning is on. Listeners register through subscribeSkinChanges and
 * receive the events on the main thread. onAttached starts the bus subscription and onDetached
 * ends it. setUseSkin turns the bus subscription on or off and emits its own event so listeners
 * can refresh.
 */
package app.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.android.jalvirex.framework.rxandmvplib.event.RxBus;

import app.skin.lib.core.event.SkinChangeEvent;
import app.resources.ResourceIds;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class SkinView {
    private boolean useSkin;
    private boolean attached;
    private Subject<SkinChangeEvent> skinChanges;
    private Disposable skinSubscription;
    private CompositeDisposable subscriptions = new CompositeDisposable();

    public SkinView(Context context, AttributeSet attributeSet, int defaultStyle){
        // Without attributes, useSkin stays at the field default of false rather than
        // SkinConfig.useSkin.
        if (attributeSet!=null){
            TypedArray ta = context.getTheme().obtainStyledAttributes(attributeSet, ResourceIds.Widget,defaultStyle,0);
            useSkin = ta.getBoolean(ResourceIds.Widget_useSkin,SkinConfig.useSkin);
            ta.recycle();
        }

        // A PublishSubject delivers only the events posted after a listener subscribes, so nothing
        // is replayed.
        skinChanges = PublishSubject.create();
    }

    private void unsubscribeSkin(){
        if (skinSubscription!=null){
            skinSubscription.dispose();
            skinSubscription = null;
        }
    }

    private void updateSkinSubscription(){
        // While detached this does nothing; onAttached calls it again, so a setUseSkin made
        // earlier takes effect on attach.
        if (attached){
            if (useSkin){
                // The null check keeps repeated attach or enable calls from opening a second bus
                // subscription.
                if (skinSubscription==null){
                    skinSubscription = RxBus.getDefault().toObserverable(SkinChangeEvent.class)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<SkinChangeEvent>() {
                                @Override
                                public void accept(SkinChangeEvent skinChangeEvent) throws Exception {
                                    // Relays the bus event to every listener registered on this
                                    // view.
                                    skinChanges.onNext(skinChangeEvent);
                                }
                            });
                }
            }else {
                unsubscribeSkin();
            }
        }
    }

    public void subscribeSkinChanges(Consumer<SkinChangeEvent> changeEventConsumer){
        // Each listener's subscription joins the composite so that onDetached can release them all
        // at once.
        subscriptions.add(skinChanges.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(changeEventConsumer));
    }

    public boolean isUseSkin(){
        return useSkin;
    }

    public void onAttached(){
        // Must be set before updateSkinSubscription, which returns early while not attached.
        attached = true;
        updateSkinSubscription();
    }

    public void onDetached(){
        attached = false;
        unsubscribeSkin();
        // After dispose, a CompositeDisposable immediately disposes anything added later, so
        // subscribeSkinChanges calls made after detaching receive nothing.
        subscriptions.dispose();
    }

    public void setUseSkin(boolean userSkin){
        boolean oldState = this.useSkin;
        this.useSkin = userSkin;
        // Acts only on a real change, and it emits an event even when skinning is turned off.
        if (oldState!=userSkin){
            updateSkinSubscription();
            skinChanges.onNext(new SkinChangeEvent());
        }
    }
}
