package com.galnotra.sdk.account.base

/**
 * The rest of a pipeline as one interceptor sees it: the shared [context] and the call that hands
 * a request to the next interceptor.
 */
interface Chain<Req, Resp, Ctx> {
    val context: Ctx

    suspend fun proceed(request: Req): Resp
}

/**
 * Runs [interceptors] in order from [index]. The last one must answer itself; proceeding past it
 * fails.
 */
class RealChain<Req, Resp, Ctx>(
    private val interceptors: List<Interceptor<Req, Resp, Ctx>>,
    override val context: Ctx,
    private val index: Int = 0
) : Chain<Req, Resp, Ctx> {

    override suspend fun proceed(request: Req): Resp {
        val interceptor = interceptors.getOrNull(index)
            ?: throw IllegalStateException("no interceptor left to handle the request")
        return interceptor.intercept(request, RealChain(interceptors, context, index + 1))
    }
}
