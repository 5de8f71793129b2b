package com.jalvirex.adf.core;

import android.content.Context;
import android.os.Bundle;

/**
 * 回调接口
 */
public interface CallBack {

	/** 界面线程中处理消息 */
	interface MessageCallBack {
		void handler(Context context, int what, Bundle message);
	}

	/** 后台线程中执行任务 */
	interface SchedulerCallBack {
		void handler(MessageAction messageAction);
	}
}
