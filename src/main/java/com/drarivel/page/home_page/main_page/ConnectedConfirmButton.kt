/*
 * Emits the ConfirmBtn string with R0.s_2.b at scaledSp(15, composer, 6), matching ConfirmButton's
 * call, behind a generic invoke that casts and unboxes its three arguments.
 */
package com.drarivel.page.home_page.main_page

import X3.W3_2
import com.drarivel.fusion.R_2
import com.drarivel.page.component.fix_font.scaledSp
import e0.X_2
import u0.X0_2
import x0.p_2

internal object ConnectedConfirmButton : i6.o_2 {

    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        invoke(o as X_2, o1 as x0.m_2, (o2 as Number).toInt())
        return R5.u_2.a
    }

    fun invoke(buttonScope: X_2, composer: x0.m_2, i: Int) {
        // Only when i and 17 equals 16, as for i = 16, and B() returns true does O() run instead
        // of the text.
        if ((i and 17) == 16 && (composer as p_2).B()) {
            composer.O()
            return
        }
        X0_2.b(W3_2.b(composer, R_2.string.ConfirmBtn), null, R0.s_2.b, scaledSp(15, composer, 6), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 384, 0, 131058)
    }
}
