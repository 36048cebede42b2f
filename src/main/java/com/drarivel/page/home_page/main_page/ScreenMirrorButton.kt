/*
 * Emits one node holding the mobile_mirror image and the ScreenMirrorFunc string, after the
 * generic invoke unboxes its three arguments. The typed invoke either takes the O() path or builds
 * the node in order: capture P, m() and the K0.a_2.d modifier, then X(), create or reuse, the
 * d_2.U setters, both children, and a single p(true) matching the single X().
 */
package com.drarivel.page.home_page.main_page

import R0.J_2
import X3.V3_2
import X3.W3_2
import androidx.compose.foundation.layout.c_2
import com.drarivel.fusion.R_2
import com.drarivel.page.component.fix_font.scaledSp
import e0.X_2
import u0.W_2
import u0.X0_2
import x0.d_2
import x0.p_2

internal object ScreenMirrorButton : i6.o_2 {

    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        invoke(o as X_2, o1 as x0.m_2, (o2 as Number).toInt())
        return R5.u_2.a
    }

    fun invoke(buttonScope: X_2, composer: x0.m_2, i: Int) {
        // With i = 16 the mask yields 16, so B() returning true means only O() runs.
        if ((i and 17) == 16 && (composer as p_2).B()) {
            composer.O()
            return
        }
        val alignment = K0.b_2.f0
        val modifier = K0.l_2.a
        val columnPolicy = e0.t_2.a(e0.k.c, alignment, composer, 48)
        val composerImpl = composer as p_2
        val compositeKeyHash = composerImpl.P
        val localMap = composerImpl.m()
        val materialized = K0.a_2.d(modifier, composer)
        val constructor = i1.j.b
        // Applier read, unused
        val applier = composerImpl.a
        // Create the column node on first composition, otherwise reuse it
        composerImpl.X()
        if (composerImpl.O) {
            composerImpl.l(constructor)
        } else {
            composerImpl.g0()
        }
        d_2.U(i1.j.f, columnPolicy, composer)
        d_2.U(i1.j.e, localMap, composer)
        val setCompositeKeyHash = i1.j.g
        // Runs on creation, or when K() differs from the P captured before X().
        if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
            B.u_2.u(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
        }
        d_2.U(i1.j.d, materialized, composer)
        // Icon and label share J_2.d(4283124813L), so change both together; the label size is
        // scaledSp(13) against 15 in the plain text buttons.
        W_2.a(V3_2.a(composer, R_2.drawable.mobile_mirror), null, c_2.e(c_2.n(modifier, 30.0f), 30.0f), J_2.d(4283124813L), composer, 3504, 0)
        X0_2.b(W3_2.b(composer, R_2.string.ScreenMirrorFunc), null, J_2.d(4283124813L), scaledSp(13, composer, 6), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 384, 0, 131058)
        composerImpl.p(true)
    }
}
