/*
 * Sealed ScanControl subtype, so scan messages can be sent wherever ScanControl values are
 * accepted.
 */
package com.taldalio.scanhelper

internal sealed interface ScanMessage: ScanControl
