/*
 * Passes its message name to e_2.a.d, then runs the host's restart check.
 */
package com.drarivel.core

import O7.e_2

internal class LaunchCheckAction(
    private val host: CentralHost
) {
    suspend operator fun invoke() {
        e_2.a.d("MSG_LAUNCH_CHECK")
        host.checkRestart()
    }
}
