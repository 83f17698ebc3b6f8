package com.zaltatro.ultimatetv.error

/**
 * Marks an Int that holds the category of an [ErrorCode].
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.PROPERTY_GETTER)
annotation class ErrorType
