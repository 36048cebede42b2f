/*
 * Declares two file-private constants: a tag string and a debug flag set to false.
 */
@file:JvmName("NetTcpKt")

package com.taldalio.network

private const val TAG = "net-host"
private const val DEBUG = false
