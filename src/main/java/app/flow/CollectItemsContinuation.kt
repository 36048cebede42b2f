/*
 * Collects the source's flow with a j0_2 collector built from a new empty list, 7 and collector.
 */
package app.flow

import E2.j0_2
import x0.X_2

suspend fun collectItems(
    source: ItemsSource,
    collector: X_2,
) {
    val items = ArrayList<Any?>()
    source.flow.collect(
        j0_2(
            items,
            7,
            collector,
        ),
    )
}
