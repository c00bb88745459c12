/*
 * Saves each received push notification to the local message history. Only the
 * notification-received action with extras is handled, and its id, title and alert text are
 * inserted through a DatabasePush that is opened for this one insert and closed after.
 */
package com.zentalin.android.citylifeshopuse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.zentalin.android.citylifeshopuse.database.DatabasePush;

/**
 * 接收推送通知，并保存到消息记录中
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction()) && bundle != null) {
			DatabasePush db = new DatabasePush(context);
			db.open();
			db.insert(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID),
					bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE),
					bundle.getString(JPushInterface.EXTRA_ALERT));
			db.close();
		}
	}
}
