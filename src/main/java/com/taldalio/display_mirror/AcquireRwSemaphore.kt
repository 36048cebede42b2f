/*
 * Each read of this property calls acquire on the service's rwSemaphore.
 */
package com.taldalio.display_mirror

internal val MirrorService.acquireRwSemaphore: Unit
    get() {
        rwSemaphore.acquire()
    }
