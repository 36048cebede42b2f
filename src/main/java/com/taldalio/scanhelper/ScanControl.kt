/*
 * Sealed marker for control messages, so a when over them can be exhaustive.
 */
package com.taldalio.scanhelper

internal sealed interface ScanControl
