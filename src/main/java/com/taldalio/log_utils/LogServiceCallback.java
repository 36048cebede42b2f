/*
 * Callback handed a log Uri together with a long timestamp.
 */
package com.taldalio.log_utils;

import android.net.Uri;

public interface LogServiceCallback {

    void onEvent(Uri logUri, long timestamp);
}
