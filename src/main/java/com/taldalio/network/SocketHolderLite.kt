/*
 * SocketHolderBase implementation that keeps only a Long tag.
 */
package com.taldalio.network

data class SocketHolderLite(val tag: Long) : SocketHolderBase
