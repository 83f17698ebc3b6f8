package com.zaltatro.android.auto.entity

/**
 * A text row in a home list ("back to top"), optionally standing for a tab that its button adds.
 */
class TextTabItem @JvmOverloads constructor(
    @JvmField val text: String,
    @JvmField val tab: TabEntity? = null
)
