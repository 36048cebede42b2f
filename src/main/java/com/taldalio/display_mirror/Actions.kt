/*
 * Intent action and extra keys for starting and stopping projection, choosing a resolution and
 * sending update events, all prefixed with the package name.
 */
package com.taldalio.display_mirror

object Actions {
    const val ACTION_START_PROJECTION = "com.taldalio.display_mirror.ACTION_START_PROJECTION"
    const val ACTION_STOP_PROJECTION = "com.taldalio.display_mirror.ACTION_STOP_PROJECTION"
    const val ACTION_SELECT_RESOLUTION = "com.taldalio.display_mirror.ACTION_SELECT_RESOLUTION"
    const val ACTION_UPDATE_EVENT = "com.taldalio.display_mirror.ACTION_UPDATE_NETWORK"

    const val EXTRA_SERVER_INFO = "com.taldalio.display_mirror.EXTRA_SERVER_INFO"
}
