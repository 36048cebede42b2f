package com.drarivel.core

import timber.log.Timber

/**
 * Only logs the extended error code it receives.
 */
fun onReceiveExtendErrorNotification(errorCode: Int) {
    Timber.d("onReceiveExtendErrorNotification: $errorCode")
}
