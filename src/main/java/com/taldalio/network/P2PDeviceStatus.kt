package com.taldalio.network

/**
 * Marks a value that holds a Wi-Fi P2P device status.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class P2PDeviceStatus
