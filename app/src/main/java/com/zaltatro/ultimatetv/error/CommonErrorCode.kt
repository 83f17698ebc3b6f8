/*
 * Lists shared error codes implementing ErrorCode: SUCCESS uses 0 and UNKNOWN uses -1. errorCode,
 * extraErrorCode and message stay mutable.
 */
package com.zaltatro.ultimatetv.error

/**
 * 通用错误码
 */
enum class CommonErrorCode(
    @ErrorType override val type: Int,
    override var errorCode: Int,
    override var extraErrorCode: Int,
    override val extraMessage: String,
    override var message: String,
    override val suggestion: String
) : ErrorCode {

    SUCCESS(33, 0, 0, "success", "", "表示成功，误回调为onError；忽视即可"),
    UNKNOWN(
        49,
        -1,
        0,
        "未知异常",
        "",
        "提供错误码和日志，反馈Acme sdk处理"
    ),

}
