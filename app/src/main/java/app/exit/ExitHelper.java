/*
 * Wraps System.exit in a helper typed to return Void, which throws if exit ever returns so callers
 * can use it as an expression.
 */
package app.exit;

import kotlin.internal.InlineOnly;

public final class ExitHelper {

    @InlineOnly
    private static final Void haltJvm(int code) {
        System.exit(code);
        // System.exit 不会正常返回
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }
}
