package com.galnotra.sdk.base.model;

import com.galnotra.sdk.common.constant.LoginType;

import java.io.Serializable;

/**
 * A user saved on this device for auto login: the app uid and token of its last login and the
 * login type it used.
 */
public class AutoLoginUser implements Serializable {

	private static final long serialVersionUID = 1L;
	private final long appUid;
	private final String appToken;
	private final LoginType loginType;

	public AutoLoginUser(final long appUid, final String appToken, final LoginType loginType) {
		this.appUid = appUid;
		this.appToken = appToken;
		this.loginType = loginType;
	}

	public long getAppUid() {
		return appUid;
	}

	public String getAppToken() {
		return appToken;
	}

	public LoginType getLoginType() {
		return loginType;
	}
}
