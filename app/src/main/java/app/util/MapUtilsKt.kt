/*
 * Declares two private inline Map extensions that cast the receiver to reach getOrDefault and
 * key-value remove.
 */
package app.util

import kotlin.SinceKotlin

@SinceKotlin("1.2")
private inline fun <K, V> Map<out K, V>.getOrDefaultCompat(key: K, defaultValue: V): V =
    (this as Map<K, V>).getOrDefault(key, defaultValue)

@SinceKotlin("1.2")
private inline fun <K, V> Map<out K, V>.removeEntry(key: K, value: V): Boolean =
    (this as MutableMap<K, V>).remove(key, value)
