/*
 * Holds the account data parsed by Gson from a JSON response: each @SerializedName names the JSON
 * key that fills the field it annotates. The nested classes hold the nested objects: identity
 * flags, bound accounts, charge limits and login location. A primitive field stays 0 or false when
 * its key is absent, while the boxed Integer and Boolean fields stay null, so absence can be told
 * from a zero value. Getters and setters pass values through unchanged, and ipRegion is read
 * directly as a public field.
 */
package com.galnotra.sdk.base.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 账号信息有关属性转化类。
 */
public class UserPropertyConversion {

	@SerializedName("uid")
	private long uid;
	/**
	 * Null when the response has no such key; each element is one bound account.
	 */
	@SerializedName("lilith_bindings")
	private List<LilithBindings> lilithBindings;
	@SerializedName("pgs_nickname")
	private String pgsNickName;

	@SerializedName("gm_openid")
	private String gmOpenid;
	/**
	 * Raw integer codes taken as given; null when the key is absent.
	 */
	@SerializedName("bindings")
	private List<Integer> bindings;

	@SerializedName("app_uid")
	private long appUid;
	@SerializedName("app_token")
	private String appToken;
	@SerializedName("is_reg")
	private boolean isReg;
	@SerializedName("silence_heartbeat")
	private boolean silenceHeartbeat;
	@SerializedName("need_bind_account")
	private boolean isNeedBindAccount;
	/**
	 * Null when the response carries no identity object, so callers must check before reading it.
	 */
	@SerializedName("identity")
	private Identity identity;
	@SerializedName("region")
	private String region;
	/**
	 * Boxed and null when absent; unboxing it to int without a check throws NullPointerException.
	 */
	@SerializedName("rest_points")
	private Integer restPoints;
	/**
	 * Boxed like restPoints, so it is null when the key is missing.
	 */
	@SerializedName("svr_time")
	private Integer svrTime;
	@SerializedName("ip")
	private String ip;
	/**
	 * Public with no getter; null when the key is absent, and its own fields may each be null.
	 */
	@SerializedName("ip_region")
	public IpRegion ipRegion;
	@SerializedName("wx_nickname")
	private String wxNickname;
	@SerializedName("open_id")
	private String openId;
	@SerializedName("wb_nickname")
	private String wbNickname;
	@SerializedName("qq_nickname")
	private String qqNickname;
	/**
	 * Null when absent; a present object fills ChargeLimit below.
	 */
	@SerializedName("charge_limit")
	private ChargeLimit chargeLimit;
	@SerializedName("access_token")
	private String accessToken;
	@SerializedName("sdk_region")
	private String sdkRegion;

	public String getPgsNickName() {
		return pgsNickName;
	}

	public void setPgsNickName(String pgsNickName) {
		this.pgsNickName = pgsNickName;
	}

	public String getGmOpenid() {
		return gmOpenid;
	}

	public void setGmOpenid(String gmOpenid) {
		this.gmOpenid = gmOpenid;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getAppToken() {
		return appToken;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	public long getAppUid() {
		return appUid;
	}

	public void setAppUid(long appUid) {
		this.appUid = appUid;
	}

	public List<Integer> getBindings() {
		return bindings;
	}

	public void setBindings(List<Integer> bindings) {
		this.bindings = bindings;
	}

	public ChargeLimit getChargeLimit() {
		return chargeLimit;
	}

	public void setChargeLimit(ChargeLimit chargeLimit) {
		this.chargeLimit = chargeLimit;
	}

	public Identity getIdentity() {
		return identity;
	}

	public void setIdentity(Identity identity) {
		this.identity = identity;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	/**
	 * Named getIsReg and setIsReg so the accessors pair with the isReg field.
	 */
	public boolean getIsReg() {
		return isReg;
	}

	public void setIsReg(boolean isReg) {
		this.isReg = isReg;
	}

	public List<LilithBindings> getLilithBindings() {
		return lilithBindings;
	}

	public void setLilithBindings(List<LilithBindings> lilithBindings) {
		this.lilithBindings = lilithBindings;
	}

	public String getQqNickname() {
		return qqNickname;
	}

	public void setQqNickname(String qqNickname) {
		this.qqNickname = qqNickname;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public Integer getRestPoints() {
		return restPoints;
	}

	public void setRestPoints(Integer restPoints) {
		this.restPoints = restPoints;
	}

	public Integer getSvrTime() {
		return svrTime;
	}

	public void setSvrTime(Integer svrTime) {
		this.svrTime = svrTime;
	}

	public String getWbNickname() {
		return wbNickname;
	}

	public void setWbNickname(String wbNickname) {
		this.wbNickname = wbNickname;
	}

	public String getWxNickname() {
		return wxNickname;
	}

	public void setWxNickname(String wxNickname) {
		this.wxNickname = wxNickname;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getSdkRegion() {
		return sdkRegion;
	}

	public void setSdkRegion(String sdkRegion) {
		this.sdkRegion = sdkRegion;
	}

	public boolean isSilenceHeartbeat() {
		return silenceHeartbeat;
	}

	public void setSilenceHeartbeat(boolean silenceHeartbeat) {
		this.silenceHeartbeat = silenceHeartbeat;
	}

	public boolean getNeedBindAccount() {
		return isNeedBindAccount;
	}

	public void setNeedBindAccount(boolean needBindAccount) {
		isNeedBindAccount = needBindAccount;
	}

	/**
	 * Nested identity object; missing boolean keys parse as false and a missing age_level as 0.
	 */
	public static class Identity {
		@SerializedName("is_adult")
		private boolean isAdult;
		@SerializedName("is_rn")
		private boolean isRn;
		@SerializedName("is_auto_rn")
		private boolean isAutoRn;
		@SerializedName("age_level")
		private int ageLevel;
		@SerializedName("phone_has_verified")
		private boolean phoneVerify;
		/**
		 * Boxed, so null means the key was absent rather than false; it has a getter but no
		 * setter.
		 */
		@SerializedName("can_play")
		private Boolean canPlay;

		public Boolean getCanPlay() {
			return canPlay;
		}

		public boolean getIsAdult() {
			return isAdult;
		}

		public void setIsAdult(boolean isAdult) {
			this.isAdult = isAdult;
		}

		public boolean getIsRn() {
			return isRn;
		}

		public void setIsRn(boolean isRn) {
			this.isRn = isRn;
		}

		public boolean getAutoRn() {
			return isAutoRn;
		}

		public void setAutoRn(boolean autoRn) {
			isAutoRn = autoRn;
		}

		public int getAgeLevel() {
			return ageLevel;
		}

		public void setAgeLevel(int ageLevel) {
			this.ageLevel = ageLevel;
		}

		public boolean isPhoneVerify() {
			return phoneVerify;
		}

		public void setPhoneVerify(boolean phoneVerify) {
			this.phoneVerify = phoneVerify;
		}
	}

	/**
	 * One bound account; type is boxed and is null when missing, while lilithId is a long and
	 * defaults to 0.
	 */
	public static class LilithBindings {

		@SerializedName("id")
		private String id;
		@SerializedName("type")
		private Integer type;
		@SerializedName("access_token")
		private String accessToken;
		@SerializedName("lilith_id")
		private long lilithId;
		@SerializedName("has_pass")
		private boolean hasPass;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public Integer getType() {
			return type;
		}

		public void setType(Integer type) {
			this.type = type;
		}

		public String getAccessToken() {
			return accessToken;
		}

		public void setAccessToken(String accessToken) {
			this.accessToken = accessToken;
		}

		public long getLilithId() {
			return lilithId;
		}

		public void setLilithId(long lilithId) {
			this.lilithId = lilithId;
		}

		public boolean isHasPass() {
			return hasPass;
		}

		public void setHasPass(boolean hasPass) {
			this.hasPass = hasPass;
		}
	}

	/**
	 * isSafe is an int in the JSON, not a boolean, and both fields default to 0 when absent.
	 */
	public static class ChargeLimit {
		@SerializedName("is_safe")
		private int isSafe;
		@SerializedName("limit_devices")
		private int limitDevices;

		public int getIsSafe() {
			return isSafe;
		}

		public void setIsSafe(int isSafe) {
			this.isSafe = isSafe;
		}

		public int getLimitDevices() {
			return limitDevices;
		}

		public void setLimitDevices(int limitDevices) {
			this.limitDevices = limitDevices;
		}
	}

	/**
	 * Public fields filled straight from the nested object; either name is null when its key is
	 * missing.
	 */
	public static class IpRegion {
		@SerializedName("country_name")
		public String countryName;
		@SerializedName("city_name")
		public String cityName;
	}
}
