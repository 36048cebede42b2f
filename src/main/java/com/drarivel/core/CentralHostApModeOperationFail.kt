/*
 * Resets the net control state to Idle, then has the helper rejoin the default network.
 */
package com.drarivel.core

import com.taldalio.common.ConnectKey
import com.taldalio.network.NetControlState

internal suspend fun CentralHost.joinDefaultAfterApModeFail(connectKey: ConnectKey) {
    uiStateModel.updateNetControlState(NetControlState.Idle)
    netModeHelper.joinDefaultNetwork(connectKey, "onApModeOperationFail")
}
