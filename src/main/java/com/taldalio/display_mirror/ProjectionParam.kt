/*
 * Gathers every input for one projection session into a single data class with read-only
 * properties and generated equality and copy. It holds the projection intent, display metrics and
 * layout, resolution and streaming choices, network profile, status pending intents, port, token,
 * connect key and session configs.
 */
package com.taldalio.display_mirror

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.NetworkProfile

data class ProjectionParam(

    val projectionIntent: Intent,

    val virtualMetrics: VirtualMetrics,

    val initLayout: DisplayLayout,

    val resolutionSpec: ResolutionSpecs,

    val streamingType: StreamingType,

    val network: NetworkProfile,

    val updateNetworkPendingIntent: Bundle,

    val statusExtraBundleKey: String,

    val statusIntentList: List<PendingIntent?>,

    val port: Int,

    val accessToken: String,

    val connectKey: ConnectKey,

    val mirrorParam: MirrorParam,

    val validConfigList: Map<ResolutionSpecs, SessionConfig>,

    val sessionConfig: SessionConfig
)
