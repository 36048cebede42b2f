/*
 * Control message that carries a single ready flag.
 */
package com.taldalio.scanhelper

internal data class ScanControlForeground(val ready: Boolean): ScanControl
