package com.taldalio.network

import android.os.Bundle
import android.os.Parcelable
import com.taldalio.support.extractParcelableExtra

/**
 * Reads the payload under the fixed payload key, typed only as Parcelable.
 */
fun Bundle.extractPayload() =
    extractParcelableExtra("com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD", Parcelable::class.java)
