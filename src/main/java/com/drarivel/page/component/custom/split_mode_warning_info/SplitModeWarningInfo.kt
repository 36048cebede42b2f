package com.drarivel.page.component.custom.split_mode_warning_info

/**
 * What the split-mode warning dialog shows: whether it is up, and its message.
 */
data class SplitModeWarningInfo(var show: Boolean, val message: String)
