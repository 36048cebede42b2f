/*
 * Asks Android, through the given context, to stop MirrorService, if it is running.
 */
@file:JvmName("MirrorHelperKt")

package com.taldalio.display_mirror

import android.content.Context
import android.content.Intent

fun stopMirror(context: Context) {
    context.stopService(Intent(context, MirrorService::class.java))
}
