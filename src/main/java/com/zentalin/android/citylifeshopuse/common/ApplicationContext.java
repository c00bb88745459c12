/*
 * Keeps one process-wide Context in a static field, set by setCurrentActivity and read by the
 * network and cookie helpers, and looks up string resources by id, giving null when the Context
 * passed in is null.
 */
package com.zentalin.android.citylifeshopuse.common;

import android.content.Context;

public class ApplicationContext {
	private static Context currentContext;

	public static void setCurrentActivity(Context mContext){		
		currentContext=mContext;
	}
	
	public static Context getCurrentActivity(){		
		return currentContext;
	}
	/**
	 * 根据资源id获取接口的url
	 */
	public static String getActionUrlByResId(Context mContext, int resId){
		if(mContext==null){		
			return null; 
		}
		return mContext.getString(resId);
	}
}
