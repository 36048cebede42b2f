/*
 * Bundles the inputs for a load into one immutable MMsg: streaming type, module info, lens facing,
 * report PendingIntent, network information and ResInfo.
 */
package com.taldalio.camera_streaming

import android.app.PendingIntent
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.network.NetworkInformation

internal data class MMsgLoadTask(
    val streamingType: StreamingType,
    val moduleInfo: GoModuleInfoOk,
    val lensFacing: Int,
    val reportPendingIntent: PendingIntent,
    val networkInformation: NetworkInformation,
    val resInfo: ResInfo,
) : MMsg
