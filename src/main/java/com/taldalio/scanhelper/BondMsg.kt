/*
 * Sealed marker for every message sent through a SendChannel of BondMsg.
 */
package com.taldalio.scanhelper

internal sealed interface BondMsg
