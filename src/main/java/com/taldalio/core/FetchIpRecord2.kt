/*
 * Pairs a source tag with a handler taking a nullable FetchIpStatus.
 */
package com.taldalio.core

import com.taldalio.core.bluetooth.FetchIpStatus

internal class FetchIpRecord2(
    val sourceTag: String,
    val handler: (FetchIpStatus?) -> Unit,
) : ApModeRecordBase2
