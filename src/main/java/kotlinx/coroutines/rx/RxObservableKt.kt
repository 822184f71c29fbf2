/*
 * Converts between RxJava Observables and Kotlin flows, and offers suspending awaits on an
 * Observable. asFlow subscribes inside a channelFlow and forwards items, errors and completion to
 * its channel, then unsubscribes when the collector closes. asObservable and rxObservable go the
 * other way: they collect the flow in a lazily started job for each subscriber. Each await
 * function wraps one subscription in a cancellable continuation and unsubscribes if the coroutine
 * is cancelled.
 */
package kotlinx.coroutines.rx

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx.internal.RxCoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

import rx.Emitter
import rx.Observable
import rx.Subscription

fun <T: Any> Observable<T>.asFlow(): Flow<T> = channelFlow {
    // trySend never suspends, so the RxJava callback thread is not blocked, and the unlimited
    // buffer applied below lets the channel accept every item while it is open.
    val subscription: Subscription = subscribe({ trySend(it) }, { close(it) }, { close() })
    awaitClose {
        subscription.unsubscribe()
    }
}.buffer(Channel.UNLIMITED)

fun <T> Flow<T>.asObservable(
    context: CoroutineContext,
    backpressureMode: Emitter.BackpressureMode
): Observable<T> = Observable.create(
    { emitter: Emitter<T> ->
        launchFlowCollector(context, this, emitter)
    }, backpressureMode
)

private fun <T> launchFlowCollector(
    context: CoroutineContext,
    flow: Flow<T>, emitter: Emitter<T>
) {
    val job: Job = RxCoroutineScope.launch(context, start = CoroutineStart.LAZY) {
        runCatching {
            flow.collect(object : FlowCollector<T> {
                override suspend fun emit(value: T) {
                    // onNext is called without suspending, so the subscriber does not slow the
                    // flow down; the backpressureMode passed to Observable.create decides what
                    // happens when the subscriber has requested fewer items.
                    emitter.onNext(value)
                }
            })
        }
            .onSuccess { emitter.onCompleted() }
            .onFailure { if (it !is CancellationException) emitter.onError(it) }
    }
    emitter.setCancellation { job.cancel() }
    job.start()
}

public suspend fun <T : Any> Observable<T>.awaitFirst(): T = suspendCancellableCoroutine { continuation ->
    val subscription = first().subscribe({ continuation.resume(it) }, { continuation.resumeWithException(it) })
    continuation.invokeOnCancellation { subscription.unsubscribe() }
}

public suspend fun <T : Any> Observable<T>.awaitLast(): T = suspendCancellableCoroutine { continuation ->
    val subscription = last().subscribe({ continuation.resume(it) }, { continuation.resumeWithException(it) })
    continuation.invokeOnCancellation { subscription.unsubscribe() }
}

public suspend fun <T : Any> Observable<T>.awaitSingle(): T = suspendCancellableCoroutine { continuation ->
    val subscription = toSingle().subscribe({ continuation.resume(it) }, { continuation.resumeWithException(it) })
    continuation.invokeOnCancellation { subscription.unsubscribe() }
}

public suspend fun <T> Observable<T>.awaitCompleteObservable(): Unit = suspendCancellableCoroutine { continuation ->
    val subscription = subscribe({ }, { continuation.resumeWithException(it) }, { continuation.resume(Unit) })
    continuation.invokeOnCancellation { subscription.unsubscribe() }
}

public fun <T : Any> rxObservable(
    context: CoroutineContext,
    backpressureMode: Emitter.BackpressureMode,
    block: suspend ProducerScope<T>.() -> Unit
): Observable<T> = channelFlow(block).asObservable(context, backpressureMode)
