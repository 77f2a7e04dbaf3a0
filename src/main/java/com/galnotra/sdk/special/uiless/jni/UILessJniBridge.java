package com.galnotra.sdk.special.uiless.jni;

import com.galnotra.sdk.base.jni.JniBridge;

/**
 * The JNI bridge of the UI-less SDK (LilithUILess.createJniBridge); it adds nothing to the base
 * bridge.
 */
public class UILessJniBridge extends JniBridge {
}
