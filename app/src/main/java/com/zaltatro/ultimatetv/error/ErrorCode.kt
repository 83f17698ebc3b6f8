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
        /** The known error with this code (message taken over), else UNKNOWN carrying the code. */
        @JvmStatic
        fun fromCode(type: Int, code: Int, message: String?): ErrorCode {
            val known = CommonErrorCode.values().firstOrNull { it.errorCode == code && code != -1 }
            val error = known ?: CommonErrorCode.UNKNOWN
            if (known == null) {
                error.extraErrorCode = code
            }
            error.message = message ?: ""
            return error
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
