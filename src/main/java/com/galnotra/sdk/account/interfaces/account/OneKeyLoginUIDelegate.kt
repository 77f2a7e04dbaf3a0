package com.galnotra.sdk.account.interfaces.account

/**
 * Hook for customising a one-key login vendor's auth page.
 */
interface OneKeyLoginUIDelegate
