/*
 * Base for placeholder views that show an icon and a line of text inside a FrameLayout.
 * Construction inflates the subclass's layout into this view. Subclasses extend findViews,
 * readAttributes and refresh, each calling super first, so every level binds its views and values
 * in one pass. When the use_skin attribute is set, the view listens for skin-change events while
 * attached and reloads its icon through the skin resource lookup.
 */
package app.view.defaultview;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jalvirex.framework.rxandmvplib.event.RxBus;
import com.android.jalvirex.framework.utils.StringUtils;

import app.resources.IdRes;
import app.resources.ResourceIds;
import app.ui.skin.SkinResources;

import app.skin.lib.core.event.SkinChangeEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public abstract class AbsDefaultView extends FrameLayout {
    private CompositeDisposable disposables;
    private int iconRes;
    protected ImageView iconView;
    private String text;
    protected TextView textView;
    private boolean useSkin;

    public AbsDefaultView(Context context) {
        this(context, null);
    }

    public AbsDefaultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsDefaultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(attrs, defStyleAttr);
    }

    protected void findViews() {
        this.iconView = (ImageView) this.findViewById(IdRes.default_view_icon);
        this.textView = (TextView) this.findViewById(IdRes.default_view_text);
    }

    protected abstract int getLayoutRes();

    protected void refresh() {
        this.updateIcon();
        this.updateText();
    }

    /**
     * Order matters: views must be found before refresh touches them, and attributes must be read
     * before refresh shows them. This runs inside the superclass constructor, before any subclass
     * field initializer, so subclass fields set here must not have initializers, or those would
     * overwrite the values set here.
     */
    protected void init(AttributeSet attrs, int defStyleAttr) {
        this.disposables = new CompositeDisposable();
        inflate(this.getContext(), this.getLayoutRes(), this);
        this.findViews();
        this.readAttributes(attrs, defStyleAttr);
        this.refresh();
    }

    protected void refreshIcon() {
        this.updateIcon();
    }

    /**
     * With null attrs, as from the one-argument constructor, nothing is read, which leaves iconRes
     * 0, text null and useSkin false.
     */
    protected void readAttributes(AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            Theme theme = this.getContext().getTheme();
            int[] styleable = ResourceIds.AbsDefaultView;
            TypedArray a = theme.obtainStyledAttributes(attrs, styleable, defStyleAttr, 0);
            this.iconRes = a.getResourceId(ResourceIds.AbsDefaultView_default_icon, 0);
            this.text = a.getString(ResourceIds.AbsDefaultView_default_text);
            this.useSkin = a.getBoolean(ResourceIds.AbsDefaultView_use_skin, false);
            a.recycle();
        }

    }

    /**
     * The stored id goes through SkinResources.getSkinResourceId on every update, so after a skin
     * change the same iconRes resolves to the current skin's drawable.
     */
    protected void updateIcon() {
        this.iconView.setImageResource(SkinResources.getSkinResourceId(this.iconRes));
    }

    protected void updateText() {
        this.textView.setText(this.text);
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.useSkin) {
            // One subscription is made per attach and kept in disposables so that detach can end
            // it. Delivery is on the main thread because the handler touches the ImageView.
            Disposable disposable = RxBus.getDefault().toObserverable(SkinChangeEvent.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SkinChangeEvent>() {
                @Override
                public void accept(SkinChangeEvent t) {
                    AbsDefaultView.this.refreshIcon();
                }
            });
            this.disposables.add(disposable);
        }

    }

    public void onDetachedFromWindow() {
        if (this.useSkin) {
            // clear() keeps the container usable when the view is attached again
            this.disposables.clear();
        }

        super.onDetachedFromWindow();
    }

    public void setIcon(int icon) {
        this.iconRes = icon;
        this.updateIcon();
    }

    public void setText(String text) {
        this.text = text;
        this.updateText();
    }

    public void setText(int text) {
        this.setText(StringUtils.getString(text));
    }
}
