/*
 * Holds one signed-in account for the SDK: the app-level uid and token, the login type used,
 * account-state flags, and a UserInfo that tracks the bound login types. Both constructors
 * register the login type in userInfo, and isGuest reads loginType together with that bound set to
 * tell a guest-only account from one with a real binding. The object is Serializable, and
 * isTokenInvalid is left out of the stream.
 */
package com.galnotra.sdk.base.model;

import com.galnotra.sdk.common.constant.LoginType;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class User implements Serializable {

	/**
	 * Fixed so that previously serialized User objects stay readable; changing it makes their
	 * deserialization fail.
	 */
	private static final long serialVersionUID = -8491933687190694850L;
	private long appUid;
	private String appToken;
	private LoginType loginType;
	private String name;
	private boolean isSafe = true; //账号是否安全
	private int limitDeviceCount; //游戏设备限制数量
	private String dAValidityTime; //dA有效期
	/**
	 * Created with the User and never replaced, so callers may keep the reference; its contents
	 * change in place.
	 */
	public final UserInfo userInfo = new UserInfo();
	private long lastLoginTime;//最后一次登陆的时间戳
	/**
	 * Transient, so serialization skips it and it reads back as false after deserialization.
	 */
	private transient boolean isTokenInvalid = false; //token是否失效
	private int accountCancelStatus;//注销状态

	/**
	 * The login type is also added to userInfo's bound set; addBoundLoginType ignores null and
	 * TYPE_NONE.
	 */
	public User(final long appUid, final String appToken, final LoginType loginType) {
		this.appUid = appUid;
		this.appToken = appToken;
		this.loginType = loginType;
		this.userInfo.addBoundLoginType(loginType);
	}

	/**
	 * Same as above, but boundInfo is copied in as that type's info map, and a null map becomes an
	 * empty one.
	 */
	public User(final long appUid, final String appToken, final LoginType loginType,
				final Map<String, String> boundInfo) {
		this.appUid = appUid;
		this.appToken = appToken;
		this.loginType = loginType;
		this.userInfo.addBoundLoginType(loginType, boundInfo);
	}

	/**
	 * @return 获取最后一次登陆的时间戳
	 */
	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(final long lastLoginTimeMillis) {
		this.lastLoginTime = lastLoginTimeMillis;
	}

	public long getAppUid() {
		return appUid;
	}

	public void setAppUid(final long appUid) {
		this.appUid = appUid;
	}

	public String getAppToken() {
		return appToken;
	}

	public void setAppToken(final String appToken) {
		this.appToken = appToken;
	}

	public LoginType getLoginType() {
		return loginType;
	}

	public void setLoginType(final LoginType loginType) {
		this.loginType = loginType;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * Guest only when the current type is NONE, AUTO_LOGIN or QUICK_LOGIN and no bound type lies
	 * outside those three. Example: loginType QUICK_LOGIN with bound {QUICK_LOGIN} gives true,
	 * bound {QUICK_LOGIN, GOOGLE_LOGIN} gives false, and loginType EMAIL_LOGIN gives false at
	 * once.
	 */
	public boolean isGuest() {
		if ((this.loginType == LoginType.TYPE_NONE) || (this.loginType == LoginType.TYPE_AUTO_LOGIN)
				|| (this.loginType == LoginType.TYPE_QUICK_LOGIN)) {
			// A snapshot copy, so the loop is not affected by concurrent add or remove calls.
			final Set<LoginType> loginTypes = this.userInfo.getBoundLoginTypes();
			if (loginTypes != null) {
				for (final LoginType loginType : loginTypes) {
					if ((loginType != LoginType.TYPE_NONE) && (loginType != LoginType.TYPE_AUTO_LOGIN)
							&& (loginType != LoginType.TYPE_QUICK_LOGIN)) {
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	public int getAccountCancelStatus() {
		return accountCancelStatus;
	}

	public void setAccountCancelStatus(int accountCancelStatus) {
		this.accountCancelStatus = accountCancelStatus;
	}

	public boolean isSafe() {
		return isSafe;
	}

	public void setSafe(boolean safe) {
		isSafe = safe;
	}


	public int getLimitDeviceCount() {
		return limitDeviceCount;
	}

	public void setLimitDeviceCount(int limitDeviceCount) {
		this.limitDeviceCount = limitDeviceCount;
	}


	public String getdAValidityTime() {
		return dAValidityTime;
	}

	public void setdAValidityTime(String dAValidityTime) {
		this.dAValidityTime = dAValidityTime;
	}

	public boolean isTokenInvalid() {
		return isTokenInvalid;
	}

	public void setTokenInvalid(boolean tokenInvalid) {
		isTokenInvalid = tokenInvalid;
	}

	@Override
	public String toString() {
		return "{" +
				"appUid=" + appUid +
				", appToken='" + appToken + '\'' +
				", loginType=" + loginType +
				", name='" + name + '\'' +
				", isSafe=" + isSafe +
				", limitDeviceCount=" + limitDeviceCount +
				", userInfo=" + userInfo +
				'}';
	}
}
