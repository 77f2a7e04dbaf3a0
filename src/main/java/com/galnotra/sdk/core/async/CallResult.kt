package com.galnotra.sdk.core.async

/**
 * Outcome of an asynchronous call: a value ([Success], also spelled [Value]) or an [Error]
 * carrying a code, a message and a typed extra.
 */
sealed class CallResult<V, E> {

    open class Success<V, E>(val value: V) : CallResult<V, E>() {
        override fun toString(): String = "Success(value=$value)"
    }

    /** Same meaning as [Success]; some callers use this name. */
    class Value<V, E>(value: V) : Success<V, E>(value)

    class Error<V, E>(val code: Int, val message: String, val extra: E) : CallResult<V, E>() {
        override fun toString(): String = "Error(code=$code, message=$message, extra=$extra)"
    }

    val isSuccess: Boolean
        get() = this is Success
}
