package com.taldalio.core

import com.taldalio.core.bluetooth.ConnectionProperty
import kotlinx.coroutines.CoroutineScope
import java.util.UUID

/**
 * Both UUIDs and the property are non-null and must be supplied.
 */
internal data class HdMsgChStartConnection(
    val scope: CoroutineScope,
    val deviceUuid: UUID,
    val phoneUuid: UUID,
    val property: ConnectionProperty,
) : HdMsg
