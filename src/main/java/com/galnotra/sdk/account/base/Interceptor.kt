package com.galnotra.sdk.account.base

/**
 * One step of a request pipeline: handles the request itself or hands it on with [Chain.proceed].
 */
interface Interceptor<Req, Resp, Ctx> {
    suspend fun intercept(request: Req, chain: Chain<Req, Resp, Ctx>): Resp
}
