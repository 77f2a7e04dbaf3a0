package com.galnotra.sdk.core.async

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Handle of a running asynchronous call; [cancel] means the caller no longer wants its result.
 */
interface Task {
    fun cancel()
}

/** A task with nothing to cancel (the call already ended or never started). */
object EmptyTask : Task {
    override fun cancel() {
    }
}

/**
 * Holds a value (usually the callback) for the running call; cancelling drops it, so results
 * arriving later through `task.value?.` go nowhere.
 */
class ValueHolderTask<V>(@Volatile var value: V?) : Task {
    override fun cancel() {
        value = null
    }
}

/** A task whose [Task.cancel] runs [block] once. */
fun cancellableTask(block: () -> Unit): Task = object : Task {
    private val cancelled = AtomicBoolean(false)

    override fun cancel() {
        if (cancelled.compareAndSet(false, true)) {
            block()
        }
    }
}
