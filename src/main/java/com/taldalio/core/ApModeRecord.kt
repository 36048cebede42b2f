/*
 * Pairs a ConnectKey and source tag with a callback that takes nullable bytes.
 */
package com.taldalio.core

import com.taldalio.common.ConnectKey

class ApModeRecord(
    val connectKey: ConnectKey,
    val sourceTag: String,
    val handler: (ByteArray?) -> Unit,
) : ApModeRecordBase
