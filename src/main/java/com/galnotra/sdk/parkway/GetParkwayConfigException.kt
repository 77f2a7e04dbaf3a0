package com.galnotra.sdk.parkway

/** The remote config could not be had; errCode is what initFail reports ("10001001" = invalid config). */
class GetParkwayConfigException(val errCode: String, message: String) : Exception(message)
