/*
 * Runs a block on an AutoCloseable and closes it however the block exits. A failure from close is
 * attached to the block's exception as suppressed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.closeable

import kotlin.internal.InlineOnly

@InlineOnly
@SinceKotlin("1.2")
public inline fun <T : AutoCloseable?, R> T.use(block: (T) -> R): R {
    var exception: Throwable? = null
    try {
        return block(this)
    } catch (e: Throwable) {
        exception = e
        throw e
    } finally {
        this.closeFinally(exception)
    }
}

@PublishedApi
@SinceKotlin("1.2")
internal fun AutoCloseable?.closeFinally(cause: Throwable?): Unit = when {
    // A null receiver is skipped, and with no earlier failure, an exception from close propagates.
    this == null -> {}
    cause == null -> close()
    else ->
        try {
            close()
        } catch (closeException: Throwable) {
            cause.addSuppressed(closeException)
        }
}
