/*
 * Holds one shared constant: the key type, set to the release value of the imported edit class.
 */
package com.zentalin.android.citylifeshopuse.common;

import cn.welnovex.passguard.PassGuardEdit;

public class Constants {
	//上线使用
	public static final int PG_KEYTYPE=PassGuardEdit.KEYTYPE_RELEASE;
}
