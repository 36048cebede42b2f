/*
 * Replies to the caller's ResultReceiver with code 0 and a bundle carrying prepareServerInfo's
 * result.
 */
package com.drarivel.core

import android.os.Bundle
import android.os.ResultReceiver

private suspend fun CentralHost.dispatchStartCommandAction30(resultReceiver: ResultReceiver) {
    val bundle = Bundle().apply {
        putParcelable("com.taldalio.pxigo.BUNDLE_KEY_SERVER_INFO", prepareServerInfo())
    }
    resultReceiver.send(0, bundle)
}
