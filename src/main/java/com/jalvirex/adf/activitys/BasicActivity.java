package com.jalvirex.adf.activitys;

import android.app.Activity;
import android.view.View;

import com.jalvirex.adf.listeners.ListenerControllerAdapter;

/**
 * 基础Activity：把界面控件交给监听控制类处理
 */
public class BasicActivity extends Activity {

	/**
	 * 注册监听：控制类取得本Activity作为上下文，再按事件类型给控件挂上监听
	 */
	public void registerListener(int funcNo, View view, ListenerControllerAdapter controller) {
		controller.setContext(this);
		controller.register(funcNo, view);
	}
}
