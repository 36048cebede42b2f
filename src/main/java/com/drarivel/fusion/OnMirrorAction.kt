/*
 * A suspending callable that passes isBump and isDisconnect straight to the activity's
 * onMirrorFunction and returns its result.
 */
package com.drarivel.fusion

internal class OnMirrorAction(
    private val activity: PxigoMainActivity,
) : suspend (isBump: Boolean, isDisconnect: Boolean) -> Any? {
    override suspend operator fun invoke(isBump: Boolean, isDisconnect: Boolean): Any? {
        return activity.onMirrorFunction(isBump, isDisconnect)
    }
}
