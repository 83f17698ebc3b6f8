package app.dsl

import kotlin.SinceKotlin
import kotlin.internal.InlineOnly

/**
 * The body is empty, so the builder block is never invoked.
 */
@SinceKotlin("1.3")
@kotlin.internal.b_2
@InlineOnly
@ConfigApi
private inline fun config(builder : PlaybackConfigBuilder.() -> Unit) {
}
