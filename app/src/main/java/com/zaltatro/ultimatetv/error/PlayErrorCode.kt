package com.zaltatro.ultimatetv.error

/**
 * An error reported while playing.
 */
interface PlayErrorCode : ErrorCode
