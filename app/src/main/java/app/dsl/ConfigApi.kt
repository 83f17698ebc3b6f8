package app.dsl

/**
 * Marks the playback-config DSL entry (ConfigBuilderKt's config { } builder).
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
annotation class ConfigApi
