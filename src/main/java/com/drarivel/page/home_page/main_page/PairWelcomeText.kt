/*
 * Emits five siblings straight into the caller, opening no node of its own. In order they are an
 * e0.c_2.a call with c_2.e at 40.0f, the WelcomeTitle text with weight w1.k.W, another at 20.0f,
 * the WelcomeStart text, and a last one at 50.0f.
 */
package com.drarivel.page.home_page.main_page

import R0.J_2
import X3.W3_2
import androidx.compose.foundation.layout.c_2
import com.drarivel.fusion.R_2
import com.drarivel.page.component.fix_font.scaledSp
import u0.X0_2
import x0.p_2

internal object PairWelcomeText : i6.o_2 {

    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        invoke(o as f0.b_2, o1 as x0.m_2, (o2 as Number).toInt())
        return R5.u_2.a
    }

    fun invoke(itemScope: f0.b_2, composer: x0.m_2, i: Int) {
        // O() replaces all five emissions only when i and 17 equals 16 and B() returns true.
        if ((i and 17) == 16 && (composer as p_2).B()) {
            composer.O()
            return
        }
        val modifier = K0.l_2.a
        e0.c_2.a(c_2.e(modifier, 40.0f), composer)
        val title = W3_2.b(composer, R_2.string.WelcomeTitle)
        val titleColor = J_2.d(4280361250L)
        val fontWeight = w1.k.W
        X0_2.b(title, null, titleColor, scaledSp(22, composer, 6), null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196992, 0, 131026)
        // spacing (20.0f) feeds both the middle c_2.e and the a_2.l on the start text, so changing
        // it moves both.
        val spacing = 20.0f
        e0.c_2.a(c_2.e(modifier, spacing), composer)
        val startText = W3_2.b(composer, R_2.string.WelcomeStart)
        // This is the same J_2.d value as titleColor; keep the two matching if one changes.
        val startColor = J_2.d(4280361250L)
        val startSize = scaledSp(15, composer, 6)
        X0_2.b(startText, androidx.compose.foundation.layout.a_2.l(modifier, spacing, 0.0f, 2), startColor, startSize, null, null, null, 0L, null, C1.i_2(5), 0L, 0, false, 0, 0, null, null, composer, 432, 0, 130544)
        e0.c_2.a(c_2.e(modifier, 50.0f), composer)
    }
}
