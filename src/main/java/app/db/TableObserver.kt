/*
 * Listens for invalidation of the given Room tables and calls the supplied action each time any of
 * them is invalidated.
 */
package app.db

import androidx.room.InvalidationTracker
import paging.InvalidateAction
import java.util.concurrent.atomic.AtomicBoolean

class TableObserver(tables: Array<String>, val onInvalidated: InvalidateAction) : InvalidationTracker.Observer(tables) {
        val notified = AtomicBoolean(false)
        override fun onInvalidated(tables: Set<String>) {
                onInvalidated.invoke()
        }
}
