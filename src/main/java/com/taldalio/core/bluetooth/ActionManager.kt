package com.taldalio.core.bluetooth

import registry.e_2
import com.taldalio.common.MiscUtils
import com.taldalio.common.Tags

/**
 * Each string from MiscUtils.dumpValues goes through e_2.a, with the tag passed first.
 */
private fun dumpValue(tag: Tags, values:ByteArray) =
    MiscUtils.dumpValues(values).forEach {
        e_2.a.run {
            c(tag.tag)
            d(it)
        }
    }
