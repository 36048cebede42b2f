/*
 * Message carrying updated network information after a network mode change.
 */
package com.taldalio.display_mirror

import com.taldalio.network.NetworkInformationOk

internal data class MMsgNetworkModeChange(
    val networkInformation: NetworkInformationOk,
) : MMsg
