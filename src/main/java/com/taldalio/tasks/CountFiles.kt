/*
 * Walks the unpacker's values and classifies each one by the format byte at the current position,
 * returning the count in a Result so that any thrown exception becomes a failure. A positive
 * fixint is read and logged. A map leads to an integer being read into maxCount. Any other format
 * is logged and skipped.
 */
package com.taldalio.tasks

import K7.b_2
import K7.c_2
import K7.i_2
import com.taldalio.common.Tags
import com.taldalio.common.logDebug

fun countFiles(unpacker: i_2) = kotlin.runCatching {
    var maxCount = 0
    while (unpacker.d()) {
        if (!unpacker.d()) {
            throw c_2(1)
        }
        // Masking turns the signed byte into an index from 0 to 255. For example, byte -1 becomes
        // 255.
        val format = b_2.B0[unpacker.W.getByte(unpacker.X).toInt() and 0xff]
        when (format) {
            b_2.POSFIXINT -> {
                val value = unpacker.B()
                logDebug(Tags.Task, "unexpected next format $format, $value")
            }
            b_2.MAP -> {
                unpacker.A()
                // peeks the next format; fails when no data is left
                if (!unpacker.d()) {
                    throw c_2(1)
                }
                // The looked-up format is discarded. Only the check above has an effect.
                b_2.B0[unpacker.W.getByte(unpacker.X).toInt() and 0xff]
                // Each map overwrites maxCount, so the last map's integer is returned. With no
                // map, the result is 0.
                maxCount = unpacker.B()
            }
            else -> {
                logDebug(Tags.Task, "unexpected next format $format")
                // getByte(X) only peeks, so the value must be skipped to move past it.
                unpacker.skipValue()
            }
        }
    }
    maxCount
}
