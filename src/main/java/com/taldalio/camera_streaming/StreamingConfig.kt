/*
 * Groups network information, a streaming type and module information into one value with
 * read-only properties and generated equality.
 */
package com.taldalio.camera_streaming

import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.network.NetworkInformation

internal data class StreamingConfig(
    val networkInformation: NetworkInformation,
    val streamingType: StreamingType,
    val moduleInfo: GoModuleInfoOk,
)
