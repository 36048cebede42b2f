package com.taldalio.core

import D7.m_2
import com.taldalio.common.AclState
import i6.k
import java.util.UUID

/**
 * 通知設備Acl 狀態
 * @property uuid 設備id
 */
data class HdpMsgAcl(
    val uuid: UUID,
    val state: AclState,
    val trailing: k,
    val deferred: m_2,
) : HdpMsg
