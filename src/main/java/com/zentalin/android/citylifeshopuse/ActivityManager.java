/*
 * Keeps one app-wide stack of activities behind a lazily created singleton; callers push an
 * activity, and popActivity removes and finishes the most recent one.
 */
package com.zentalin.android.citylifeshopuse;

import android.app.Activity;

import java.util.Stack;

/**
 * 管理应用中打开的Activity
 */
public class ActivityManager {
	private static ActivityManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	/**
	 * synchronized keeps two concurrent first calls from making two instances.
	 */
	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	/**
	 * 移除并关闭栈顶的Activity
	 */
	public void popActivity() {
		// An empty stack is ignored.
		if (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}
}
