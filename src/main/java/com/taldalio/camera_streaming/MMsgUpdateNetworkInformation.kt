/*
 * Carries new network information as an MMsg; moduleInfo may be null here, unlike in MMsgLoadTask.
 */
package com.taldalio.camera_streaming

import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.network.NetworkInformation

internal data class MMsgUpdateNetworkInformation(
    val moduleInfo: GoModuleInfoOk?,
    val networkInformation: NetworkInformation,
) : MMsg
