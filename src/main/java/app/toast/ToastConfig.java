/*
 * Mutable set of settings for one SuperToast. Its public fields hold text, timing, colors, layout
 * and action values, and the view classes read them when they update their views. The no-argument
 * constructor fills in defaults from app resources. writeToParcel and the private Parcel
 * constructor move the fields through a Parcel in one fixed order, and CREATOR gives the framework
 * access to that constructor.
 */
package app.toast;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

import app.resources.ColorRes;
import app.ui.animation.ColorUtils;
import com.android.jalvirex.framework.utils.ContextUtils;
import com.android.jalvirex.framework.utils.DimenUtils;

public class ToastConfig implements Parcelable {

    /**
     * 消息内容
     */
    public CharSequence message;

    /**
     * SuperToast 子消息内容
     */
    public CharSequence subMessage;

    /**
     * Toast 时长，控制 SuperToast View 显示时长
     */
    public int duration;

    /**
     * SuperToast View 消失动画时长
     */
    public int fadeDuration;

    /**
     * SuperToast View 背景颜色
     */
    public int backgroundColor;

    /**
     * SuperToast View 的 gravity
     */
    public int gravity;

    /**
     * SuperToast View 左右外边距
     */
    public int horizontalMargin;

    /**
     * SuperToast View 上下外边距
     */
    public int verticalMargin;

    /**
     * SuperToast View 宽度
     */
    public int width;

    /**
     * SuperToast View 高度
     */
    public int height;

    /**
     * SuperToast 标识
     */
    public String tag;

    public int paddingLeft;

    public int paddingTop;

    public int paddingRight;

    public int extraTypeX;

    public int extraTypeY;

    /**
     * SuperToast View 图标，Parcelable 类型
     */
    public Parcelable icon;

    /**
     * SuperToast View 动画类型
     */
    public int animationType;

    /**
     * SuperToast 开始展示的时间
     */
    protected long shownTime;

    /**
     * SuperToast 是否交互
     */
    protected boolean isInteractive;

    /**
     * 文字风格，作为 TextView#setTypeface(Typeface, int) 的 style 参数
     */
    public int textStyle;

    /**
     * 文字颜色
     */
    public int textColor;

    /**
     * 文字尺寸
     */
    public int textSize;

    /**
     * 图标位置
     * <ul>
     * <li>1：图标在左侧
     * <li>2：图标在右侧
     * <li>3：图标在底部
     * <li>4：图标在顶部
     * </ul>
     */
    public int iconPosition;

    /**
     * 文字复合图标的 Drawable 资源 id，大于 0 时生效
     */
    public int iconResId;

    /**
     * 图标染色颜色
     */
    public int iconTint;

    /**
     * 布局类型
     */
    public int layoutType;

    /**
     * 是否可取消
     */
    public boolean cancelable;

    /**
     * 是否在首次按下时关闭 SuperToast
     */
    public boolean touchable;

    /**
     * 操作名称
     */
    public String actionText;

    /**
     * 操作类型
     */
    public int actionType;

    /**
     * 操作背景颜色
     */
    public int actionColor;

    /**
     * 操作文字尺寸
     */
    public int actionSize;

    /**
     * 操作文字颜色值
     */
    public int actionTextColor;

    /**
     * 操作图标尺寸
     */
    public int actionIconSize;

    /**
     * 操作区域 Label
     */
    public String actionLabel;

    /**
     * 操作区域图标
     */
    public Parcelable actionParcelable;

    /**
     * 是否展现图标
     */
    public boolean showIcon;

    /**
     * 阴影颜色
     */
    public int shadowColor;

    /**
     * Dereferences the context from ContextUtils.getContext() to read both colors, so that context
     * must exist before any config is created.
     */
    public ToastConfig() {
        Resources resources = ContextUtils.getContext().getResources();
        int standardColor = resources.getColor(ColorRes.toast_background_standard);
        int white = resources.getColor(android.R.color.white);

        // Milliseconds; Toaster maps LENGTH_SHORT to this same 2000.
        duration = 2000;// 2s
        // Read through SuperToast.getFadeDuration.
        fadeDuration = 500;
        backgroundColor = standardColor;
        ColorUtils.withAlphaFraction(0.3f, standardColor);
        // Combined with the 60dp verticalMargin, this places the view at the bottom center and
        // 60dp up, the same offset ToastFactory uses for bottom toasts.
        gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        verticalMargin = DimenUtils.dpToPx(60.0F);
        // WRAP_CONTENT lets the view size itself to its text.
        width = LayoutParams.WRAP_CONTENT;
        height = LayoutParams.WRAP_CONTENT;
        animationType = 2;

        textStyle = Typeface.NORMAL;
        textColor = white;
        // Passed to TextView.setTextSize(float), which reads the value as sp.
        textSize = 14;// 14sp
        // Places the icon on the left of the message; this only applies when iconResId is above
        // zero.
        iconPosition = 1;
        actionType = 1;
        actionColor = white;
        actionSize = 12;
        actionTextColor = white;
        shadowColor = white;
        // Fields not assigned here keep their Java defaults: iconResId 0 means no compound icon,
        // touchable false means no dismiss on touch, horizontalMargin is 0, and message and
        // subMessage are null.
        showIcon = true;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every write here must line up with a read in the Parcel constructor, field by field;
        // adding or moving one write shifts every later read. The CharSequence texts are flattened
        // to plain Strings, so any spans are lost.
        dest.writeString(message.toString());
        dest.writeString(subMessage.toString());
        dest.writeInt(duration);
        dest.writeInt(backgroundColor);
        dest.writeInt(paddingLeft);
        dest.writeInt(paddingTop);
        dest.writeInt(paddingRight);
        dest.writeInt(gravity);
        dest.writeInt(horizontalMargin);
        dest.writeInt(verticalMargin);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(tag);
        // Written with flags 0 and read back with this class's class loader.
        dest.writeParcelable(icon, 0);
        dest.writeInt(animationType);
        dest.writeLong(shownTime);
        // Each boolean is written as a single byte, 1 or 0, and read back as true for any nonzero
        // byte.
        dest.writeByte((byte) (isInteractive ? 1 : 0));
        dest.writeInt(textStyle);
        dest.writeInt(textColor);
        dest.writeInt(textSize);
        dest.writeInt(iconPosition);
        dest.writeInt(iconResId);
        dest.writeInt(iconTint);
        dest.writeInt(layoutType);
        dest.writeByte((byte) (this.cancelable ? 1 : 0));
        dest.writeByte((byte) (this.touchable ? 1 : 0));
        dest.writeString(this.actionText);
        dest.writeInt(this.actionType);
        dest.writeInt(this.actionColor);
        dest.writeInt(this.actionSize);
        dest.writeInt(this.actionTextColor);
        dest.writeInt(this.actionIconSize);
        dest.writeString(this.actionLabel);
        dest.writeParcelable(this.actionParcelable, 0);
        dest.writeInt(this.extraTypeX);
        dest.writeInt(this.extraTypeY);
        dest.writeByte((byte) (this.showIcon ? 1 : 0));
        dest.writeInt(this.shadowColor);
    }

    /**
     * Reads the fields in the order writeToParcel writes them. The default constructor is not run,
     * so no resource colors are looked up, and any field not read stays at its Java default.
     */
    private ToastConfig(Parcel in) {
        this.message = in.readString();
        this.subMessage = in.readString();
        this.duration = in.readInt();
        this.backgroundColor = in.readInt();
        ColorUtils.withAlphaFraction(0.3f, this.backgroundColor);
        this.paddingLeft = in.readInt();
        this.paddingTop = in.readInt();
        this.paddingRight = in.readInt();
        this.gravity = in.readInt();
        this.horizontalMargin = in.readInt();
        this.verticalMargin = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.tag = in.readString();
        // Uses this class's class loader to instantiate the nested Parcelable.
        this.icon = in.readParcelable(ToastConfig.class.getClassLoader());
        this.animationType = in.readInt();
        this.shownTime = in.readLong();
        this.isInteractive = in.readByte() != 0;
        this.textStyle = in.readInt();
        this.textColor = in.readInt();
        this.textSize = in.readInt();
        this.iconPosition = in.readInt();
        this.iconResId = in.readInt();
        this.iconTint = in.readInt();
        this.layoutType = in.readInt();
        this.cancelable = in.readByte() != 0;
        this.touchable = in.readByte() != 0;
        this.actionText = in.readString();
        this.actionType = in.readInt();
        this.actionColor = in.readInt();
        this.actionSize = in.readInt();
        this.actionTextColor = in.readInt();
        this.actionIconSize = in.readInt();
        this.actionLabel = in.readString();
        this.actionParcelable = in.readParcelable(ToastConfig.class.getClassLoader());
        this.extraTypeX = in.readInt();
        this.extraTypeY = in.readInt();
        this.showIcon = in.readByte() != 0;
        this.shadowColor = in.readInt();
    }

    /**
     * Parcelable requires a public static field named CREATOR; this one rebuilds a config through
     * the private Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public ToastConfig createFromParcel(Parcel source) {
            return new ToastConfig(source);
        }

        @Override
        public ToastConfig[] newArray(int size) {
            // Returns an array of the given size whose elements are all null.
            return new ToastConfig[size];
        }
    };
}
