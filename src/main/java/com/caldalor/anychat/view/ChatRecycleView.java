package com.caldalor.anychat.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The chat list shown over the video of a witness session.
 */
public class ChatRecycleView extends RecyclerView {

    public ChatRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
