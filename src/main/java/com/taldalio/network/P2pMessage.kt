package com.taldalio.network

/**
 * Message about a Wi-Fi P2P event.
 */
sealed interface P2pMessage
