/*
 * LogHelper calls this on Dispatchers.Default for each non-null zip URI.
 */
package com.taldalio.log_utils

import android.net.Uri

interface LogHelperCallback {
    fun onZipCreated(uri: Uri)
}
