/*
 * Keeps an account's profile: flags, contact and location strings, a set of bound login types with
 * one string map of info per type, and a free-form string map of extras. Bound-type changes and
 * the snapshot of the set lock on the instance, while the extras map locks on itself. Getters for
 * the collections return new containers, so callers cannot add or remove entries in the stored
 * state through them. Binding checks such as hasBindAnyManualType choose the domestic or abroad
 * type list from SDKConfig.INSTANCE.isForeign(), and from builds a detached copy of an existing
 * instance.
 */
package com.galnotra.sdk.base.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.common.constant.LoginType;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UserInfo implements Serializable {

	public static final String KEY_BOUND_ID = "bound_id";

	/**
	 * Fixed so that stored serialized instances stay readable; changing it breaks their
	 * deserialization.
	 */
	private static final long serialVersionUID = 2303087093890879668L;
	private int restPoint;
	private boolean bNewReg;
	private boolean bIdentified;
	private boolean bAbusePrevented;
	private boolean canPlay;
	private boolean   vietnamPhoneVerify;
	private int ageLevel; //年龄等级
	private String associatePhone;  //[lilith] 已关联的手机号码
	private String associateEmail;  //[lilith] 已关联的邮箱
	/**
	 * Set of bound login types; addBoundLoginType never puts null or TYPE_NONE in it, and it is
	 * kept in step with boundInfoMap.
	 */
	private final HashSet<LoginType> boundTypes;
	/**
	 * Extra key/value strings; every shown access synchronizes on this map object, not on the
	 * instance.
	 */
	private final HashMap<String, String> userExtra;
	private String userRegion; //[app] 用户地区
	/**
	 * One info map per bound type; a key is added the first time a type is bound and removed
	 * together with the type.
	 */
	private final HashMap<LoginType, HashMap<String, String>> boundInfoMap;
	// [account]
	private String bindPhone = ""; // 用户绑定手机
	private String bindEmail = ""; // 用户绑定邮箱

	private String bindPGSName;

	//[lilith] user info

	private String lilithId = ""; // lilith user id
	private String lilithToken = ""; // lilith token
	private String open_id;
	private String gmOpenId;
	private String ip; // 登陆IP
	private String loginCityName; // 登陆所在城市
	private String loginCountryName; //登陆所在国家
	private boolean hasPass;	//是否有密码
	private boolean needBindAccount;
	private String bindFaceBookName;
	private String bindGoogleName;
	// Sdk 域名地区
	private String sdkServerRegion;

	/**
	 * Returns null for null input; otherwise copies the listed fields, and copies the three
	 * collections into the new instance's own containers. Only fields assigned here are carried
	 * over, so a new field must be added here to survive the copy; any other field keeps the
	 * default of a fresh instance.
	 */
	public static final UserInfo from(final UserInfo that) {
		if (that == null) {
			return null;
		}

		final UserInfo obj = new UserInfo();
		obj.associatePhone = that.associatePhone;
		obj.associateEmail = that.associateEmail;
		obj.bNewReg = that.bNewReg;
		obj.bIdentified = that.bIdentified;
		obj.bAbusePrevented = that.bAbusePrevented;
		obj.canPlay = that.canPlay;
		obj.vietnamPhoneVerify = that.vietnamPhoneVerify;
		obj.boundTypes.addAll(that.boundTypes);
		obj.boundInfoMap.putAll(that.boundInfoMap);
		obj.userExtra.putAll(that.userExtra);
		obj.restPoint = that.restPoint;
		obj.ip = that.ip;
		obj.bindEmail = that.bindEmail;
		obj.bindPhone = that.bindPhone;
		//lilith
		obj.lilithId = that.lilithId;
		obj.lilithToken = that.lilithToken;
		obj.loginCityName = that.loginCityName;
		obj.loginCountryName = that.loginCountryName;
		obj.open_id = that.open_id;
		obj.gmOpenId = that.gmOpenId;
		obj.userRegion = that.userRegion;
		obj.hasPass = that.hasPass;
		obj.needBindAccount = that.needBindAccount;
		obj.sdkServerRegion = that.sdkServerRegion;
		return obj;
	}
	{
		this.bNewReg = false;
		this.bIdentified = false;
		this.bAbusePrevented = true;
		this.canPlay = true;
		this.vietnamPhoneVerify = false;
		this.boundTypes = new HashSet<>();
		this.userExtra = new HashMap<>();
		this.boundInfoMap = new HashMap<>();
	}


	public boolean canPlay(){
		return canPlay;
	}
	public void  setCanPlay(final boolean canPlay){
		this.canPlay = canPlay;
	}

	public boolean isVietnamPhoneVerify(){
		return vietnamPhoneVerify;
	}
	public void  setVietnamPhoneVerify(final boolean vietnamPhoneVerify){
		this.vietnamPhoneVerify = vietnamPhoneVerify;
	}

	public int getAgeLevel() {
		return ageLevel;
	}

	public void setAgeLevel(int ageLevel) {
		this.ageLevel = ageLevel;
	}

	public boolean isNeedBindAccount() {
		return needBindAccount;
	}

	public void setNeedBindAccount(boolean needBindAccount) {
		this.needBindAccount = needBindAccount;
	}

	public String getAssociatePhone() {
		return associatePhone;
	}

	public void setAssociatePhone(String associatePhone) {
		this.associatePhone = associatePhone;
	}

	public String getAssociateEmail() {
		return associateEmail;
	}

	public void setAssociateEmail(String associateEmail) {
		this.associateEmail = associateEmail;
	}

	public String getUserRegion() {
		return userRegion;
	}

	public void setUserRegion(String userRegion) {
		this.userRegion = userRegion;
	}

	public int getRestPoint() {
		return this.restPoint;
	}

	public void setRestPoint(final int restPoint) {
		this.restPoint = restPoint;
	}

	/**
	 * Delegates with an empty info map, so the type still gets an entry in boundInfoMap.
	 */
	public void addBoundLoginType(final LoginType type) {
		this.addBoundLoginType(type, new HashMap<>());
	}

	/**
	 * Null and TYPE_NONE are skipped. The first info map for a type wins: adding GOOGLE_LOGIN with
	 * {a=1} and then with {a=2} keeps {a=1}. The given map is copied, so later edits by the caller
	 * are not seen, and a null map is stored as empty.
	 */
	public void addBoundLoginType(final LoginType type, final Map<String, String> bundleInfo) {
		if ((type != null) && (type != LoginType.TYPE_NONE)) {
			synchronized (this) {
				this.boundTypes.add(type);
				if (!this.boundInfoMap.containsKey(type)) {
					this.boundInfoMap.put(type, (bundleInfo != null) ? new HashMap<>(bundleInfo) : new HashMap<>());
				}
			}
		}
	}

	/**
	 * A null or empty collection does nothing; each element goes through the single-type add, so
	 * null and TYPE_NONE entries are skipped.
	 */
	public void addBoundLoginTypes(final Collection<LoginType> types) {
		if ((types != null) && !types.isEmpty()) {
			for (final LoginType type : types) {
				this.addBoundLoginType(type);
			}
		}
	}

	/**
	 * Each key is added with its own value map, and a null value is stored as an empty map;
	 * existing types keep their first info.
	 */
	public void addBoundLoginTypes(final Map<LoginType, Map<String, String>> typeMap) {
		if ((typeMap != null) && !typeMap.isEmpty()) {
			for (final LoginType type : typeMap.keySet()) {
				this.addBoundLoginType(type, typeMap.get(type));
			}
		}
	}

	/**
	 * Removes from both the set and the map under the same lock, so they stay in step.
	 */
	public void removeBoundLoginType(final LoginType type) {
		if (type == null) {
			return;
		}

		synchronized (this) {
			this.boundTypes.remove(type);
			this.boundInfoMap.remove(type);
		}
	}

	/**
	 * Copies under the lock, so callers can iterate the result freely; the result is never null.
	 */
	public Set<LoginType> getBoundLoginTypes() {
		synchronized (this) {
			return new HashSet<>(this.boundTypes);
		}
	}

	/**
	 * True if any one of the four domestic types (mobile, QQ, WeChat, Weibo) is bound.
	 */
	public boolean domesticHasBindAnyOne() {
		return (this.boundTypes.contains(LoginType.TYPE_MOBILE_LOGIN) || this.boundTypes.contains(LoginType.TYPE_QQ_LOGIN)
				|| this.boundTypes.contains(LoginType.TYPE_WECHAT_LOGIN) || this.boundTypes.contains(LoginType.TYPE_WEIBO_LOGIN));
	}

	/**
	 * Abroad manual types plus Google Play Games Services; a PGS-only binding counts here.
	 */
	public boolean aboradHasBindAnyOne() {
		return (this.abroadHasBindAnyManualType()
				|| this.boundTypes.contains(LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN));
	}

	/**
	 * True if any of the eight listed abroad types is bound; PGS is not in this list.
	 */
	private boolean abroadHasBindAnyManualType() {
		return this.boundTypes.contains(LoginType.TYPE_EMAIL_LOGIN) || this.boundTypes.contains(LoginType.TYPE_LILITH_LOGIN)
				|| boundTypes.contains(LoginType.TYPE_FACEBOOK_LOGIN) || boundTypes.contains(LoginType.TYPE_TIKTOK_LOGIN)
				|| boundTypes.contains(LoginType.TYPE_TWITTER_LOGIN) || boundTypes.contains(LoginType.TYPE_STEAM_LOGIN) || boundTypes.contains(LoginType.TYPE_LINE_LOGIN) || boundTypes.contains(LoginType.TYPE_GOOGLE_LOGIN);
	}

	/**
	 * Foreign configuration uses the abroad manual list, which excludes PGS, and otherwise uses
	 * the four domestic types.
	 */
	public boolean hasBindAnyManualType() {
		return SDKConfig.INSTANCE.isForeign()? abroadHasBindAnyManualType(): domesticHasBindAnyOne();
	}

	/**
	 * Ignores null, AUTO_LOGIN and NONE, requires both PGS and QUICK_LOGIN, and stops at the first
	 * other type. Examples: {PGS, QUICK_LOGIN, AUTO_LOGIN} gives true, {PGS} gives false, and
	 * {PGS, QUICK_LOGIN, EMAIL_LOGIN} returns false on reaching EMAIL_LOGIN.
	 */
	public boolean isPGSWithQuickLoginOnly() {
		boolean isBindGoogle = false;
		boolean isQuickLogin = false;
		for (final LoginType type : this.boundTypes) {
			if ((type == null) || (type == LoginType.TYPE_AUTO_LOGIN) || (type == LoginType.TYPE_NONE)) {
				continue;
			}

			if (type == LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN) {
				isBindGoogle = true;
				continue;
			}

			if (type == LoginType.TYPE_QUICK_LOGIN) {
				isQuickLogin = true;
				continue;
			}

			return false;
		}
		return isBindGoogle && isQuickLogin;
	}

	/**
	 * A new outer map, so adding or removing keys on the result does not change the bound state.
	 */
	public Map<LoginType, Map<String, String>> getBoundInfoMap() {
		return new HashMap<>(this.boundInfoMap);
	}

	public boolean containsLoginType(final LoginType type) {
		return this.boundTypes.contains(type);
	}

	/**
	 * Null when the type has no entry; otherwise a copy of its info map.
	 */
	public Map<String, String> getLoginTypeInfo(final LoginType type) {
		if (!this.boundInfoMap.containsKey(type)) {
			return null;
		}

		return new HashMap<>(this.boundInfoMap.get(type));
	}

	public void putUserExtra(final String key, final String value) {
		synchronized (this.userExtra) {
			this.userExtra.put(key, value);
		}
	}

	public void putUserExtra(final Map<String, String> extras) {
		if ((extras == null) || extras.isEmpty()) {
			return;
		}

		synchronized (this.userExtra) {
			this.userExtra.putAll(extras);
		}
	}

	/**
	 * Skips null or empty keys and null values, and stores every other value as its toString, for
	 * example an Integer 5 as "5".
	 */
	public void putUserExtra(final Bundle extras) {
		if ((extras == null) || extras.isEmpty()) {
			return;
		}

		synchronized (this.userExtra) {
			for (final String key : extras.keySet()) {
				if (!TextUtils.isEmpty(key)) {
					final Object value = extras.get(key);
					if (value != null) {
						this.userExtra.put(key, value.toString());
					}
				}
			}
		}
	}

	public String getUserExtraValue(final String key) {
		synchronized (this.userExtra) {
			return this.userExtra.get(key);
		}
	}

	/**
	 * Copy taken under the map's lock, safe to iterate while other threads put extras.
	 */
	public Map<String, String> getUserExtra() {
		synchronized (this.userExtra) {
			return new HashMap<>(this.userExtra);
		}
	}

	public boolean isNewReg() {
		return bNewReg;
	}

	public void setNewReg(boolean bNewReg) {
		this.bNewReg = bNewReg;
	}

	public boolean isIdentified() {
		return bIdentified;
	}

	public boolean isAbusePrevented() {
		return bAbusePrevented;
	}

	public void setIdentified(final boolean bIdentified) {
		this.bIdentified = bIdentified;
	}

	public void setAbusePrevented(final boolean bAbusePrevented) {
		this.bAbusePrevented = bAbusePrevented;
	}

	public void setIp(final String ip) {
		this.ip = ip;
	}

	public String getLoginCityName() {
		return loginCityName;
	}

	public void setLoginCityName(String loginCityName) {
		this.loginCityName = loginCityName;
	}

	public String getLoginCountryName() {
		return loginCountryName;
	}

	public void setLoginCountryName(String loginCountryName) {
		this.loginCountryName = loginCountryName;
	}

	public String getOpen_id() {
		return open_id;
	}

	public void setOpen_id(String open_id) {
		this.open_id = open_id;
	}

	public String getGmOpenId() {
		return gmOpenId;
	}

	public void setGmOpenId(String gmOpenId) {
		this.gmOpenId = gmOpenId;
	}


	public String getBindFaceBookName() {
		return bindFaceBookName;
	}

	public void setBindFaceBookName(String bindFaceBookName) {
		this.bindFaceBookName = bindFaceBookName;
	}

	public boolean isHasPass() {
		return hasPass;
	}

	public void setHasPass(boolean hasPass) {
		this.hasPass = hasPass;
	}


	public String getBindGoogleName() {
		return bindGoogleName;
	}

	public void setBindGoogleName(String bindGoogleName) {
		this.bindGoogleName = bindGoogleName;
	}

	public String getBindPhone() {
		return bindPhone;
	}

	public String getIp() {
		return ip;
	}

	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}

	public String getBindEmail() {
		return bindEmail;
	}

	public void setBindEmail(String bindEmail) {
		this.bindEmail = bindEmail;
	}

	public String getLilithId() {
		return lilithId;
	}

	public void setLilithId(String lilithId) {
		this.lilithId = lilithId;
	}

	public String getLilithToken() {
		return lilithToken;
	}

	public void setLilithToken(String lilithToken) {
		this.lilithToken = lilithToken;
	}

	public String getBindPGSName() {
		return bindPGSName;
	}

	public void setBindPGSName(String name) {
		bindPGSName = name;
	}


	public String getSdkServerRegion() {
		return sdkServerRegion;
	}

	public void setSdkServerRegion(String sdkServerRegion) {
		this.sdkServerRegion = sdkServerRegion;
	}

	/**
	 * Prints only a subset of the fields.
	 */
	@Override
	public String toString() {
		return "{" +
				"openid='" + open_id + '\'' +
				", gmOpenId=" + gmOpenId +
				", restPoint=" + restPoint +
				", bNewReg=" + bNewReg +
				", bIdentified=" + bIdentified +
				", bAbusePrevented=" + bAbusePrevented +
				", boundTypes=" + boundTypes +
				", boundInfoMap=" + boundInfoMap +
				", lilithId=" + lilithId +
				", hasPass=" + hasPass +
				", needBindAccount=" + needBindAccount +
				", bindPGSName=" + bindPGSName +
				'}';
	}
}
