/*
 * Turns the activity's queryApInfo into a function object that can be passed where an ApInfo
 * request callback is expected. Each invocation forwards the caller's callback directly.
 */
package com.drarivel.fusion

internal class RequestApHandler(
    private val receiver: PxigoMainActivity,
) : ((ApInfo?) -> Unit) -> Unit {
    override operator fun invoke(callback: (ApInfo?) -> Unit) {
        receiver.queryApInfo(callback)
    }
}
