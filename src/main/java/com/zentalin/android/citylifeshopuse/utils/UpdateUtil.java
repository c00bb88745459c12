/*
 * Shows a new-version prompt whose download button opens the update_download_url string resource
 * through an ACTION_VIEW intent, and reports the installed versionCode.
 */
package com.zentalin.android.citylifeshopuse.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zentalin.android.citylifeshopuse.R;

/**
 * 版本更新
 */
public class UpdateUtil {
	private Context mContext;

	public UpdateUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * 当前应用的versionCode
	 */
	public static int getVersionCode(Context context) {
		try {
			// Flags 0 ask for basic package info; 0 is returned if the package cannot be found.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 提示有新版本，确定后打开下载地址
	 */
	public void showUpdateDialog() {
		new AlertDialog.Builder(mContext).setIcon(R.drawable.ic_launcher).setTitle("版本更新")
				.setMessage("发现新版本，是否下载更新？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(mContext.getString(R.string.update_download_url)));
						// mContext must be an Activity, because both the dialog and starting an
						// activity without FLAG_ACTIVITY_NEW_TASK need one.
						mContext.startActivity(intent);
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}
}
