/*
 * Shared timestamp patterns fixed to the US locale, so output does not vary with the device
 * locale. The Z variant appends the zone offset.
 */
package com.taldalio.common

import java.text.SimpleDateFormat
import java.util.Locale

object DateFormats {
    val FORMAT_yyyyMMddHHmmssSSS = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US)

    val FORMAT_yyyyMMddHHmmssSSSZ = SimpleDateFormat("yyyyMMddHHmmssSSSZ", Locale.US)

    val FORMAT_yyyyMMddHHmmss = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)

    val FORMAT_yyMMddHHmmss = SimpleDateFormat("yyMMddHHmmss", Locale.US)
}
