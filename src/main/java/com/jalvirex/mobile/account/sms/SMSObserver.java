package com.jalvirex.mobile.account.sms;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.jalvirex.mobile.account.phonegap.plugins.SMSReceiverPlugin;

/**
 * 短信观察者：收件箱有新短信时，把短信内容交给SMSReceiverPlugin保存的回调
 */
public class SMSObserver extends ContentObserver {
	private final Context context;
	private long lastId = -1;

	public SMSObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[]{"_id", "body"}, null, null, "date desc");
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst() && cursor.getLong(0) != lastId && SMSReceiverPlugin.sCallbackContext != null) {
				lastId = cursor.getLong(0);
				SMSReceiverPlugin.sCallbackContext.success(cursor.getString(1));
			}
		} finally {
			cursor.close();
		}
	}
}
