/*
 * Control message carrying a StatusCallback for the receiver to use.
 */
package com.taldalio.scanhelper

internal data class ScanControlInitCallback(val callback: StatusCallback): ScanControl
