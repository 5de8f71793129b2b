/*
 * Collects a title, a close-button flag and listener, bottom buttons and a pluggable content
 * object, then fills an inflated dialog view from them. Subclasses supply the content object
 * through getDialogContent, which the constructor calls. Once the view is inflated they call
 * configureDialogView, which runs the title, content, close-button and bottom-button steps in that
 * order. The inflated layout must contain the view ids these steps look up.
 */
package com.caldalor.gcs.gcsfoudation.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.click.DebouncedClickListener;
import app.ui.dialog.DialogItem;
import app.resources.DrawableIds;
import app.resources.IdRes;
import app.foundation.resources.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the concrete dialog being built and DC is the content filler whose configureContent fills
 * the body.
 */
public abstract class BaseDialogBuilder<T extends Dialog, DC extends IDialogContent> {
    protected Activity mContext;
    protected boolean mCloseButtonFlag;
    protected String mTitle;
    protected List<DialogItem> mBottomButtons;
    protected DialogInterface.OnClickListener mCloseButtonClickListener;
    protected DC mContent;


    public BaseDialogBuilder(Activity context) {
        mCloseButtonFlag = false;
        mBottomButtons = new ArrayList<>();
        mContext = context;
        // getDialogContent runs inside the base constructor, before subclass field initialisers,
        // so implementations must not rely on their own instance fields.
        mContent = getDialogContent();
    }

    protected abstract DC getDialogContent();

    /**
     * 配置标题
     */
    protected void configureTitle(View view) {
        // With a null or empty title the title view keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(mTitle)) {
            TextView tvTitle = view.findViewById(IdRes.dialog_title);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(mTitle);
        }

    }

    /**
     * 配置close按钮
     */
    protected void configureCloseButton(View view, final T dialog) {
        // Without the flag the close view is left untouched; with it, a tap dismisses first and
        // then reports BUTTON_NEGATIVE to the optional listener.
        if (mCloseButtonFlag) {
            ImageView ivClose = view.findViewById(IdRes.dialog_close_button);
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (mCloseButtonClickListener != null) {
                        mCloseButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
        }
    }

    /**
     * 配置底部按钮
     */
    protected void configureBottomButtons(final T dialog, View view) {
        // 没有按钮
        if (mBottomButtons == null || mBottomButtons.size() == 0) {
            return;
        }

        ViewGroup container = view.findViewById(IdRes.dialog_bottom_container);
        final int itemCount = mBottomButtons.size();

        for (int i = 0; i < itemCount; i++) {
            final DialogItem item = mBottomButtons.get(i);
            LayoutInflater inflater = LayoutInflater.from(view.getContext());

            int layoutId = LayoutRes.dialog_bottom_primary_button;
            if (i != 0) {
                //如果有两个按钮或以上，非第一个按钮，用次要样式的layout
                layoutId = LayoutRes.dialog_layout_secondary_button;
            }
            // Inflated against the container for its layout params but not attached yet, so the
            // last-button background can be applied before addView.
            final TextView btnView = (TextView) inflater.inflate(layoutId, container, false);
            btnView.setText(item.text);
            btnView.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onNonFastDoubleClick(View v) {
                    dialog.dismiss();
                    // The tapped button is disabled after the dismiss. Every bottom button reports
                    // BUTTON_NEUTRAL, so listeners are told apart by which DialogItem they belong
                    // to.
                    btnView.setEnabled(false);
                    if (item.listener != null) {
                        item.listener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                    }
                }
            });

            // With one button, index 0 is both first and last: primary layout plus the bottom
            // background. With two, index 0 is primary and index 1 gets the secondary layout plus
            // the bottom background.
            if (i == itemCount - 1) {
                //最后一个按钮
                btnView.setBackgroundResource(DrawableIds.btn_bg_bottom_selecting_state);
            }

            container.addView(btnView);

        }
    }

    protected void configureDialogView(T dialog, View view) {
        //dialog的标题
        configureTitle(view);

        //dialog的具体内容
        mContent.configureContent(dialog, view);

        //dialog右上角关闭按钮
        configureCloseButton(view, dialog);

        //dialog的底部按钮
        configureBottomButtons(dialog, view);
    }


}
