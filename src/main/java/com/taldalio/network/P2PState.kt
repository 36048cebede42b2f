package com.taldalio.network

/**
 * Marks a value that holds the Wi-Fi P2P state.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class P2PState
