/*
 * Connects RxJava Completable and coroutines in both directions. awaitComplete suspends until a
 * Completable finishes, and unsubscribes if the coroutine is cancelled. rxCompletable runs a
 * suspending block in a lazily started job for each subscriber and reports the block's outcome to
 * that subscriber's emitter.
 */
package kotlinx.coroutines.rx

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx.internal.RxCoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

import rx.Completable
import rx.CompletableEmitter

public suspend fun Completable.awaitComplete(): Unit = suspendCancellableCoroutine { continuation ->
    val subscription = subscribe({ continuation.resume(Unit) }, { continuation.resumeWithException(it) })
    continuation.invokeOnCancellation { subscription.unsubscribe() }
}

public fun rxCompletable(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> Unit
): Completable = Completable.fromEmitter { emitter ->
    launchBlock(context, block, emitter)
}

private fun launchBlock(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit, emitter: CompletableEmitter) {
    val job: Job = RxCoroutineScope.launch(context, start = CoroutineStart.LAZY) {
        // Cancellation is not forwarded to the emitter as an error
        runCatching { block.invoke(this) }
            .onSuccess { emitter.onCompleted() }
            .onFailure { if (it !is CancellationException) emitter.onError(it) }
    }
    // The cancel hook is registered before the job starts, so an unsubscribe that comes as soon as
    // the job runs still reaches it; the lazy start is what allows this order.
    emitter.setCancellation { job.cancel() }
    job.start()
}
