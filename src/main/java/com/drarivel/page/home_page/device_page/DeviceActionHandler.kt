/*
 * Routes one incoming value by the integer fixed at construction. Kinds 0 to 2 pass the value as a
 * Boolean to helpers along with state, kind 3 stores a value derived from it, and any other kind
 * stores it directly.
 */
package com.drarivel.page.home_page.device_page

import E1.j
import R5.u_2
import g1.p_2
import i6.k
import x0.X_2

/**
 * One-argument callback that writes into [state]; [kind] selects the action.
 */
class DeviceActionHandler(
    @JvmField val state: X_2,
    @JvmField val kind: Int,
) : k {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                return applyFlagChange(state, value as Boolean)
            }
            1 -> {
                return applyToggleChange(state, value as Boolean)
            }
            2 -> {
                return applySelectionChange(state, value as Boolean)
            }
            3 -> {
                val coordinates = value as p_2
                val size = coordinates.O()
                state.value = j(size)
                return u_2.a
            }
            else -> {
                // Every kind outside 0 to 3 ends up here, so a value of another type throws
                // ClassCastException.
                state.value = value as e8.c_2
                return u_2.a
            }
        }
    }
}
