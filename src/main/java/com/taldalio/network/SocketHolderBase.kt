package com.taldalio.network

/**
 * Marker interface with no members.
 */
interface SocketHolderBase
