/*
 * Each read calls acquire on rwSemaphore, the same as acquireRwSemaphore.
 */
package com.taldalio.display_mirror

internal val MirrorService.acquireRwSemaphoreAgain: Unit
    get() {
        rwSemaphore.acquire()
    }
