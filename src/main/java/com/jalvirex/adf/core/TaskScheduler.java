package com.jalvirex.adf.core;

import android.content.Context;

/**
 * 后台任务调度：任务在新线程中执行，结果经MessageAction回到界面线程
 */
public class TaskScheduler {
	private final Context context;

	public TaskScheduler(Context context) {
		this.context = context;
	}

	public void start(final CallBack.SchedulerCallBack callBack) {
		new Thread() {
			@Override
			public void run() {
				callBack.handler(new MessageAction(context));
			}
		}.start();
	}
}
