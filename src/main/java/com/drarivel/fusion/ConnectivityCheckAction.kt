/*
 * A suspending callable that forwards to the activity's checkConnectivity and returns its untyped
 * result.
 */
package com.drarivel.fusion

internal class ConnectivityCheckAction(
    private val activity: PxigoMainActivity,
) : suspend () -> Any? {
    override suspend operator fun invoke(): Any? {
        return activity.checkConnectivity()
    }
}
