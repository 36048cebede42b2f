/*
 * An EntryBase that holds no path, only a nullable Throwable.
 */
package com.taldalio.fshelper

data class EntryEnd(
    val exc: Throwable?
) : EntryBase
