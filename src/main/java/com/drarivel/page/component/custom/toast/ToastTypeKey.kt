package com.drarivel.page.component.custom.toast

/**
 * Default shows nothing; Success and Warning pick the sweet toast to show.
 */
enum class ToastTypeKey {
    Default,
    Success,
    Warning
}
