package com.taldalio.network

/**
 * Marks a value that holds a Wi-Fi P2P failure reason code.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class P2PReasonCode
