package com.jalvirex.adf.listeners;

import android.content.Context;
import android.view.View;

import com.jalvirex.adf.core.TaskScheduler;

/**
 * 监听控制类基类：持有注册它的Activity，并提供后台任务调度
 */
public abstract class ListenerControllerAdapter {
	private Context context;

	public abstract void register(int funcNo, View listener);

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public TaskScheduler getTaskScheduler() {
		return new TaskScheduler(context);
	}
}
