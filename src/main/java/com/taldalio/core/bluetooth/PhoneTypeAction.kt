/*
 * Answers a phone-type query with the screen's pixel width and height from DisplayMetrics together
 * with the tablet flag.
 */
package com.taldalio.core.bluetooth

import android.util.DisplayMetrics

internal suspend fun phoneTypeAction(
    extend: ActionExtend,
    main: LeTaskMain,
    message: LeTaskMessage,
    metrics: DisplayMetrics,
    isTablet: Boolean
) {
    val screenWidth = metrics.widthPixels
    val screenHeight = metrics.heightPixels
    message.responsePhoneType(extend, screenWidth, screenHeight, isTablet)
}
