/*
 * Declares a private inline config function that takes a lambda with a PlaybackConfigBuilder
 * receiver.
 */
package app.dsl

import kotlin.SinceKotlin

@SinceKotlin("1.3")
@ConfigApi
private inline fun config(builder : PlaybackConfigBuilder.() -> Unit) {
}
