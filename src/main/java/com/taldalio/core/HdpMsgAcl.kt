package com.taldalio.core

import kotlinx.coroutines.CompletableDeferred
import com.taldalio.common.AclState
import java.util.UUID

/**
 * 通知設備Acl 狀態
 * @property uuid 設備id
 */
data class HdpMsgAcl(
    val uuid: UUID,
    val state: AclState,
    val trailing: suspend () -> Unit,
    val deferred: CompletableDeferred<Unit>,
) : HdpMsg
