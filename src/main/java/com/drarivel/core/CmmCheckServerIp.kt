/*
 * Bundles a connectivity check for one connection key, scenario, network type and port as a CMM
 * value, plus a CompletableDeferred that can be completed so an awaiting caller resumes.
 */
package com.drarivel.core

import com.taldalio.common.ConnectKey
import com.taldalio.devstub.CheckConnectivityScenario
import com.taldalio.devstub.NetType
import kotlinx.coroutines.CompletableDeferred

internal data class CmmCheckServerIp(
    val connectKey: ConnectKey,
    val scenario: CheckConnectivityScenario,
    val netType: NetType,
    val port: Int,
    val deferred: CompletableDeferred<Unit>
) : CMM
