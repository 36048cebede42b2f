package com.taldalio.core

import com.taldalio.common.ConnectKey

import java.util.UUID

/**
 * 請求 pc 延伸監視器
 * @property connectKey ConnectKey
 * @property sessionUuid UUID
 */
data class AskPcExtendMonitor(val connectKey: ConnectKey,
                              val sessionUuid: UUID): PoolMsg
