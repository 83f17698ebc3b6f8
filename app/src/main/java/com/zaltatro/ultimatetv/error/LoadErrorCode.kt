package com.zaltatro.ultimatetv.error

/**
 * An error reported while loading the content to play.
 */
interface LoadErrorCode : ErrorCode
