package com.drarivel.page.home_page

/**
 * Private, so visible only inside this file; ordinals are Connected 0, Pair 1.
 */
private enum class PageSelect {
    Connected,
    Pair
}
