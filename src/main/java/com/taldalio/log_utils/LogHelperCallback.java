/*
 * Callback handed the Uri of a newly created log zip.
 */
package com.taldalio.log_utils;

import android.net.Uri;

public interface LogHelperCallback {

    void onZipCreated(Uri logZipUri);
}
