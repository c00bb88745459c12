/*
 * Shows a remote image in an ImageView. An optional placeholder is set right away, then an
 * AsyncTask downloads and decodes the bitmap off the main thread and sets it back on the main
 * thread.
 */
package com.zentalin.android.citylifeshopuse.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络加载图片并显示
 */
public class ImageManager {
	/**
	 * Returns a new instance on every call; no state is shared between calls.
	 */
	public static ImageManager from(Context context) {
		return new ImageManager();
	}

	/**
	 * 先显示默认图片（defaultResId为0时不显示），后台下载完成后显示网络图片
	 */
	public void displayImage(final ImageView imageView, final String url, int defaultResId) {
		if (defaultResId != 0) {
			imageView.setImageResource(defaultResId);
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Connect and read each give up after 5000 ms, ending in the catch.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					InputStream in = conn.getInputStream();
					try {
						return BitmapFactory.decodeStream(in);
					} finally {
						in.close();
						conn.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A failed download or an undecodable stream gives null, which leaves the
				// placeholder in place.
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}
