/*
 * Stores one error's values; implementing both PlayErrorCode and LoadErrorCode lets one object
 * serve either kind of report.
 */
package com.zaltatro.ultimatetv.error

/**
 * The error object [ErrorCode.fromCode] hands out.
 */
class SdkErrorCode(
    @ErrorType override val type: Int,
    override var errorCode: Int,
    override var extraErrorCode: Int,
    override val extraMessage: String,
    override var message: String,
    override val suggestion: String
) : PlayErrorCode, LoadErrorCode {
    /**
     * extraMessage and suggestion are left out of this text.
     */
    override fun toString(): String =
        "ErrorCode(type=$type, errorCode=$errorCode, extraErrorCode=$extraErrorCode, message=$message)"
}
