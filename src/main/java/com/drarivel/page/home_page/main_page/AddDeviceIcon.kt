/*
 * Draws the add_device_circle_default drawable with W_2.a; the generic invoke casts and unboxes
 * its two arguments and forwards them to the typed invoke.
 */
package com.drarivel.page.home_page.main_page

import X3.V3_2
import androidx.compose.foundation.layout.c_2
import com.drarivel.fusion.R_2
import u0.W_2
import x0.p_2

internal object AddDeviceIcon : i6.n_2 {

    override fun invoke(o: Any?, o1: Any?): Any? {
        invoke(o as x0.m_2, (o1 as Number).toInt())
        return R5.u_2.a
    }

    fun invoke(composer: x0.m_2, i: Int) {
        // Mask 3 case: i = 6 gives 6 and 3 = 2, so if B() also returns true only O() runs.
        if ((i and 3) == 2 && (composer as p_2).B()) {
            composer.O()
        } else {
            W_2.a(V3_2.a(composer, R_2.drawable.add_device_circle_default), null, c_2.e(c_2.n(K0.l_2.a, 24.0f), 24.0f), R0.s_2.k, composer, 3504, 0)
        }
    }
}
