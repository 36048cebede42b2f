/*
 * An immutable MMsg bundling a Messenger, streaming type, module info, lens facing, report
 * PendingIntent, network information and ResInfo into one value, compared field by field.
 */
package com.taldalio.camera_streaming

import android.app.PendingIntent
import android.os.Messenger
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.network.NetworkInformation

internal data class MMsgLoadMessenger(
		val messenger: Messenger,
		val streamingType: StreamingType,
		val moduleInfo: GoModuleInfoOk,
		val lensFacing: Int,
		val reportPendingIntent: PendingIntent,
		val networkInformation: NetworkInformation,
		val resInfo: ResInfo
) : MMsg
