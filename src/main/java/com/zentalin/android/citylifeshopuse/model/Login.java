/*
 * Sign-in outcome: a success flag and a user id, false and 0 until set.
 */
package com.zentalin.android.citylifeshopuse.model;

/**
 * 登录结果
 */
public class Login {
	private boolean login;
	private int userId;

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
