package com.drarivel.core

import com.taldalio.network.NetControlState
import com.taldalio.network.NetModePack
import com.taldalio.network.NetSpec

/**
 * Groups a network spec, its mode pack and a list of control states into one CMM value.
 */
internal data class CmmNetModeChange(
    val spec: NetSpec,
    val modePack: NetModePack,
    val stateList: List<NetControlState>
) : CMM
