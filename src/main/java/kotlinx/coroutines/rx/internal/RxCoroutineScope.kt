/*
 * Supplies the shared scope that rxSingle launches its jobs in, fixed to the Default dispatcher
 * with no Job of its own.
 */
package kotlinx.coroutines.rx.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

object RxCoroutineScope : CoroutineScope {
    private val context: CoroutineContext = Dispatchers.Default

    override val coroutineContext: CoroutineContext
        get() = context
}
