/*
 * Gives uniform access to the bundles and serial shared by the three NetSpec classes. Each when
 * lists exactly those three with no else, so any new subtype must be added to every branch.
 */
@file:JvmName("NetSpecKt")

package com.taldalio.network

import android.os.Bundle

/**
 * Returns a copy with only bundle replaced, so originBundle and serial stay unchanged.
 */
fun NetSpec.replaceBundle(b: Bundle): NetSpec = when (this) {
    is NetSpecDefault -> copy(bundle = b)
    is NetSpecAp -> copy(bundle = b)
    is NetSpecWiFiDirect -> copy(bundle = b)
}

fun NetSpec.payload(): Bundle = when (this) {
    is NetSpecDefault -> bundle
    is NetSpecAp -> bundle
    is NetSpecWiFiDirect -> bundle
}

fun NetSpec.serial(): Long = when (this) {
    is NetSpecDefault -> serial
    is NetSpecAp -> serial
    is NetSpecWiFiDirect -> serial
}

fun NetSpec.originPayload(): Bundle = when (this) {
    is NetSpecDefault -> originBundle
    is NetSpecAp -> originBundle
    is NetSpecWiFiDirect -> originBundle
}
