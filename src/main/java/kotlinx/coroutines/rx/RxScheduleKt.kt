/*
 * Adapts an RxJava Scheduler into a coroutine dispatcher that runs each dispatched block on a
 * newly created worker.
 */
package kotlinx.coroutines.rx

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher

import rx.Scheduler

public fun Scheduler.asDispatcher(): CoroutineDispatcher = object : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        val worker = this@asDispatcher
            .createWorker()
        // The finally releases the worker even when the block throws.
        worker.schedule { try { block.run() } finally { worker.unsubscribe() } }
    }
}
