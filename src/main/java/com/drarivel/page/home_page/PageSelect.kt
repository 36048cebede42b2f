package com.drarivel.page.home_page

/**
 * Which page Main shows; ordinals are Connected 0, Pair 1.
 */
internal enum class PageSelect {
    Connected,
    Pair
}
