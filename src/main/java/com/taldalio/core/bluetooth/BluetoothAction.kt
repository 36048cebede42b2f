package com.taldalio.core.bluetooth

/**
 * Recomputed from desc on each access; equal desc strings give equal tokens.
 */
val ActionExtend.token: String
    get() = desc.toString()
