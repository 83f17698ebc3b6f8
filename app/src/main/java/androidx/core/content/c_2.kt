/*
 * Builds a ContentValues sized to the number of pairs and stores each pair with the put overload
 * chosen by its value's runtime type.
 */
package androidx.core.content

import android.content.ContentValues

/**
 * Returns a new [ContentValues] object with the given key/value pairs as elements.
 */
fun contentValuesOf(vararg pairs: Pair<String, Any?>) = ContentValues(pairs.size).apply {
    for ((key, value) in pairs) {
        // A null value goes to putNull, and any type not matched below, such as Char or List,
        // throws IllegalArgumentException naming the class and key.
        when (value) {
            null -> putNull(key)
            is String -> put(key, value)
            is Int -> put(key, value)
            is Long -> put(key, value)
            is Boolean -> put(key, value)
            is Float -> put(key, value)
            is Double -> put(key, value)
            is ByteArray -> put(key, value)
            is Byte -> put(key, value)
            is Short -> put(key, value)
            else -> throw IllegalArgumentException("Illegal value type ${value.javaClass.canonicalName} for key \"$key\"")
        }
    }
}
