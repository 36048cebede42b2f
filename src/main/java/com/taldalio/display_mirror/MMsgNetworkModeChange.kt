package com.taldalio.display_mirror

import com.taldalio.network.NetworkInformationOk

/**
 * Holds only the Ok network information variant, never a failure.
 */
@R5.a_2
internal data class MMsgNetworkModeChange(
    val networkInformation: NetworkInformationOk,
) : MMsg
