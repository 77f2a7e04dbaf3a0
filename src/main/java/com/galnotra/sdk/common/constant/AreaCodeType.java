/*
 * Region of the game's phone area codes; TYPE_ABROAD is the default.
 */
package com.galnotra.sdk.common.constant;

public enum AreaCodeType {
    TYPE_ABROAD,
    TYPE_VIETNAM
}
