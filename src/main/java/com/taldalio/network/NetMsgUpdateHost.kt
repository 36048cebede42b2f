/*
 * NetMsg whose Bundle is non-null, unlike the nullable bundles elsewhere.
 */
package com.taldalio.network

import android.os.Bundle

internal data class NetMsgUpdateHost(
    val bundle: Bundle
) : NetMsg
