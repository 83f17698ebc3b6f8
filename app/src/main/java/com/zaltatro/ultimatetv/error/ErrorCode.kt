package com.zaltatro.ultimatetv.error

import retrofit2.HttpException

/**
 * An error the SDK hands to its listeners: category, codes, message and a hint for the developer.
 */
interface ErrorCode {
    @ErrorType
    val type: Int
    var errorCode: Int
    var extraErrorCode: Int
    val extraMessage: String
    var message: String
    val suggestion: String

    companion object {
        /**
         * A new error of the given category: the known error with this code, else UNKNOWN carrying
         * the code as extraErrorCode; it is both a play and a load error, as the players report it.
         */
        @JvmStatic
        fun fromCode(type: Int, code: Int, message: String?): ErrorCode {
            val known = CommonErrorCode.values().firstOrNull { it.errorCode == code && code != -1 }
            val base = known ?: CommonErrorCode.UNKNOWN
            return SdkErrorCode(type, base.errorCode, if (known == null) code else 0, base.extraMessage,
                message ?: "", base.suggestion)
        }

        /** Error code for a failed request: the HTTP status, else the unknown code. */
        @JvmStatic
        fun getThrowableErrorCode(throwable: Throwable?): Int {
            if (throwable is HttpException) {
                return throwable.code()
            }
            return CommonErrorCode.UNKNOWN.errorCode
        }
    }
}
