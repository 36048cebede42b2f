/*
 * Reasons a response wait ends, passed to completeCommand and traceWaitResponseEnd.
 */
package com.taldalio.core.bluetooth

enum class CompleteReason { MainChannelResponse, CodeWithoutResponse, MessageChannelResponse }
