/*
 * Serializable holder of a single integer version code, exposed read-only.
 */
package com.zentalin.android.citylifeshopuse.model;

import java.io.Serializable;

/**
 * 版本信息
 */
public class VersionInfo implements Serializable{
	private int versionCode;
	
	public int getVersionCode(){
		return versionCode;
	}
}
