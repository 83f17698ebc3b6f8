package app.dsl

/**
 * Receiver of ConfigBuilderKt's config { } block. The block is never run (the builder function has
 * no body), so the builder holds no settings.
 */
class PlaybackConfigBuilder
