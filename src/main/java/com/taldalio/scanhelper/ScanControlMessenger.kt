/*
 * Control message wrapping an Android Messenger, which can pass messages across components.
 */
package com.taldalio.scanhelper

import android.os.Messenger

internal data class ScanControlMessenger(val messenger: Messenger): ScanControl
