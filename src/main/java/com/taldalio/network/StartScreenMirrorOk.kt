/*
 * Holds the successful variant of StartScreenMirrorResult (profile, access token, key and a
 * reachability flag) so it can be written to a Parcel.
 */
package com.taldalio.network

import com.taldalio.common.ConnectKey
import com.taldalio.devstub.NetworkProfile
import kotlinx.parcelize.Parcelize

@Parcelize
data class StartScreenMirrorOk(
    val networkProfile: NetworkProfile,
    val accessToken: String,
    val connectKey: ConnectKey,
    val reachable: Boolean
) : StartScreenMirrorResult
