/*
 * Runs the same host restart check as the plain launch check; only the message name differs.
 */
package com.drarivel.core

import O7.e_2

internal class LaunchCheckFromBootAction(
    private val host: CentralHost
) {
    suspend operator fun invoke() {
        e_2.a.d("MSG_LAUNCH_CHECK_FROM_BOOT")
        host.checkRestart()
    }
}
