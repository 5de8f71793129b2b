package com.jalvirex.adf.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * 把后台任务的消息转交到界面线程的回调
 */
public class MessageAction {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public MessageAction(Context context) {
		this.context = context;
	}

	public void transferAction(final int what, final Bundle message, final CallBack.MessageCallBack callBack) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.handler(context, what, message);
			}
		});
	}
}
