/*
 * Reports the mirror as off by calling the callback with false for both flags.
 */
package com.drarivel.page.home_page.main_page

internal suspend fun notifyMirrorOff(onMirror: suspend (Boolean, Boolean) -> Unit) {
    onMirror(false, false)
}
