/*
 * Adapts queryApInfo into a callable that takes a PairStateObserver and is bound to one activity.
 */
package com.drarivel.fusion

internal class ApInfoQuery(
    private val activity: PxigoMainActivity,
) : (PairStateObserver) -> Unit {
    override operator fun invoke(callback: PairStateObserver) {
        queryApInfo(activity, callback)
    }
}
