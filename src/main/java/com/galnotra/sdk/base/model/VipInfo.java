package com.galnotra.sdk.base.model;

/**
 * VIP state of the current user; the game switches the VIP mode on or off (LilithSDK.openVipMode).
 */
public class VipInfo {

	private boolean clientEnableVip;

	public boolean isClientEnableVip() {
		return clientEnableVip;
	}

	public void setClientEnableVip(boolean clientEnableVip) {
		this.clientEnableVip = clientEnableVip;
	}
}
