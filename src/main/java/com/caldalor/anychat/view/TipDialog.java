package com.caldalor.anychat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldalor.anychat.R;

/**
 * Tip dialog with a title, a description, a close icon and up to two buttons that callers fill in.
 */
public class TipDialog extends Dialog {

    public ImageView mCloseIv;
    public TextView mTitleTv;
    public TextView mDescTv;
    public TextView mButtonOk;
    public TextView mButton1;

    public TipDialog(Context context) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.tf_anychat_tip_dialog);
        mCloseIv = findViewById(R.id.tip_close);
        mTitleTv = findViewById(R.id.tip_title);
        mDescTv = findViewById(R.id.tip_desc);
        mButtonOk = findViewById(R.id.tip_ok);
        mButton1 = findViewById(R.id.tip_button1);
        reset();
    }

    /**
     * Back to the plain state: title, close icon and OK shown, second button hidden, every click
     * only dismisses.
     */
    public void reset() {
        View.OnClickListener dismiss = v -> dismiss();
        mTitleTv.setText("");
        mDescTv.setText("");
        mTitleTv.setVisibility(View.VISIBLE);
        mCloseIv.setVisibility(View.VISIBLE);
        mButtonOk.setVisibility(View.VISIBLE);
        mButton1.setVisibility(View.GONE);
        mCloseIv.setOnClickListener(dismiss);
        mButtonOk.setOnClickListener(dismiss);
        mButton1.setOnClickListener(dismiss);
    }
}
