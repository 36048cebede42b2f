package com.drarivel.page.component.custom.toast

/**
 * A toast request: its kind and its text.
 */
data class ToastInfo(val type: ToastTypeKey, val message: String)
