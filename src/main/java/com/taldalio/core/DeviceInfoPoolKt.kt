/*
 * Builds a tag: serial padded to 4 digits below 10000, else 8, then MAC address and pooled name.
 */
@file:JvmName("DeviceInfoPoolKt")

package com.taldalio.core

import com.taldalio.common.ConnectKey

internal suspend fun ConnectKey.toTagWithName(pool: DeviceInfoPool): String {
    val name = pool.queryName(this)
    val tag = if (this.serial < 10000) {
        "%04d".format(this.serial)
    } else {
        "%08d".format(this.serial)
    } + "-$macAddress" + "-$name"
    return tag
}
