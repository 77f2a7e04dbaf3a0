/*
 * Extra detail of a server error handed through CommonWidgetUtils to the region's WidgetUtils.
 */
package com.galnotra.sdk.common.error;

public interface IComplexError {
}
