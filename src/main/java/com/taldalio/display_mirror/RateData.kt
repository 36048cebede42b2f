/*
 * Holds a begin and end Long with an Int size; file-private.
 */
package com.taldalio.display_mirror

private data class RateData(
    val begin: Long,
    val end: Long,
    val size: Int
)
