package com.taldalio.core

import com.taldalio.common.ConnectKey

import java.util.UUID

/**
 * request to close Pc Extend Monitor
 * @property connectKey ConnectKey
 * @property sessionUuid UUID
 */
data class AskStopPcExtend(val connectKey: ConnectKey,
                           val sessionUuid: UUID): PoolMsg
