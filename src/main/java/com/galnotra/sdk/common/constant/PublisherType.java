/*
 * Publisher of the game; TYPE_LILITH is the default.
 */
package com.galnotra.sdk.common.constant;

public enum PublisherType {
    TYPE_LILITH,
    TYPE_FARLIGHT
}
