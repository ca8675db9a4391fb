/*
 * Stand-in for Anko's async helpers (no registry here serves Anko): doAsync runs the block on a
 * background thread, and uiThread inside it posts a block back to the main looper.
 */
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val receiver: T)

private val backgroundExecutor = Executors.newCachedThreadPool { task -> Thread(task).apply { isDaemon = true } }

fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(this)
    return backgroundExecutor.submit<Unit> { context.task() }
}

fun <T> AnkoAsyncContext<T>.uiThread(block: (T) -> Unit): Boolean {
    return Handler(Looper.getMainLooper()).post { block(receiver) }
}
