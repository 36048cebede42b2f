/*
 * Receives a created log zip's URI, which may be null, and its timestamp.
 */
package com.taldalio.log_utils

import android.net.Uri

interface LogServiceCallback {

    fun onEvent(uri: Uri?, timestamp :Long)
}
