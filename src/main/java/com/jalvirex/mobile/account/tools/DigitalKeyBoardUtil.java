package com.jalvirex.mobile.account.tools;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 数字键盘：按键的tag是数字、"delete"或"finish"，输入从原密码开始，最多maxLength位
 */
public class DigitalKeyBoardUtil implements View.OnClickListener {
	private final WindowManager windowManager;
	private final LinearLayout keyLayout;
	private final int maxLength;
	private final StringBuilder words;
	private keyboardLinstener linstener;

	public interface keyboardLinstener {
		void onKeyDown(String words);

		void onFinish();
	}

	public DigitalKeyBoardUtil(WindowManager windowManager, LinearLayout keyLayout, int maxLength, String oldPwd) {
		this.windowManager = windowManager;
		this.keyLayout = keyLayout;
		this.maxLength = maxLength;
		this.words = new StringBuilder(oldPwd == null ? "" : oldPwd);
	}

	/** 给键盘上的每个按键挂上点击监听 */
	public void init() {
		bindKeys(keyLayout);
	}

	private void bindKeys(View view) {
		if (view.getTag() != null) {
			view.setOnClickListener(this);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				bindKeys(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	public void setOnKeyDown(keyboardLinstener linstener) {
		this.linstener = linstener;
	}

	@Override
	public void onClick(View v) {
		String key = v.getTag().toString();
		if ("finish".equals(key)) {
			if (linstener != null) {
				linstener.onFinish();
			}
			return;
		}
		if ("delete".equals(key)) {
			if (words.length() > 0) {
				words.deleteCharAt(words.length() - 1);
			}
		} else if (words.length() < maxLength) {
			words.append(key);
		}
		if (linstener != null) {
			linstener.onKeyDown(words.toString());
		}
	}
}
