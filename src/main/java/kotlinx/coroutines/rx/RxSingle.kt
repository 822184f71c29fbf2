/*
 * Bridges coroutines and RxJava 1 Single both ways: rxSingle runs a suspending block as a job
 * started for each subscription and passes its outcome to the emitter, while the await extensions
 * subscribe and suspend until the Single emits. Cancelling either side cancels the other.
 */
package kotlinx.coroutines.rx

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx.internal.RxCoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import rx.Single
import rx.SingleEmitter
import java.util.concurrent.CancellationException

fun <T> rxSingle(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> T
): Single<T> =
    Single.fromEmitter {
        startJob(context, block, it)
    }

private fun <T> startJob(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> T,
    emitter: SingleEmitter<T>
) {
    // Starting lazily lets the cancellation hook be registered before the block can run, so an
    // early unsubscribe still reaches the job.
    val job = RxCoroutineScope.launch(
        context,
        start = CoroutineStart.LAZY
    ) {
        runCatching { block() }.apply {
            onSuccess(emitter::onSuccess)

            // A CancellationException ends the job without a signal, and any other throwable goes
            // to onError.
            exceptionOrNull()?.let {
                when (it) {
                    is CancellationException -> {
                        // Cancellation is not reported to the emitter.
                    }
                    else -> emitter.onError(it)
                }
            }
        }
    }

    emitter.setCancellation {
        cancelJob(job)
    }

    job.start()
}

private fun cancelJob(job: Job) = job.cancel()

suspend fun <T> Single<T>.awaitSingle(): T =
    suspendCancellableCoroutine {
        val s = subscribe(it::resume, it::resumeWithException)

        it.invokeOnCancellation {
            s.unsubscribe()
        }
    }

suspend fun <T> Single<T>.awaitComplete(): Unit =
    suspendCancellableCoroutine {
        // The emitted value is dropped, and only success or failure is reported.
        val s = subscribe({ _ -> it.resume(Unit) }, it::resumeWithException)

        it.invokeOnCancellation {
            s.unsubscribe()
        }
    }
