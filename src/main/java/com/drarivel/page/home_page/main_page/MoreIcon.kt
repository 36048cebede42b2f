/*
 * Draws the more_g_pressed drawable with W_2.a and a J_2.d value at 18.0f, after the generic
 * invoke casts and unboxes its two arguments.
 */
package com.drarivel.page.home_page.main_page

import R0.J_2
import X3.V3_2
import androidx.compose.foundation.layout.c_2
import com.drarivel.fusion.R_2
import u0.W_2
import x0.p_2

internal object MoreIcon : i6.n_2 {

    override fun invoke(o: Any?, o1: Any?): Any? {
        invoke(o as x0.m_2, (o1 as Number).toInt())
        return R5.u_2.a
    }

    fun invoke(composer: x0.m_2, i: Int) {
        // With i = 2, i and 3 gives 2, so O() runs if B() is true; with i = 3 the icon is drawn.
        if ((i and 3) == 2 && (composer as p_2).B()) {
            composer.O()
        } else {
            W_2.a(V3_2.a(composer, R_2.drawable.more_g_pressed), null, c_2.e(c_2.n(K0.l_2.a, 18.0f), 18.0f), J_2.d(4287006601L), composer, 3504, 0)
        }
    }
}
