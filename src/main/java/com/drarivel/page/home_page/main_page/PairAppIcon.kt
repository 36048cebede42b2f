/*
 * Emits one node whose modifier is the bare modifier plus an a_2.a background and whose policy
 * comes from e0.p_2.e(K0.b_2.e, false), then draws the appicon_square drawable inside it with
 * G7_2.a. Its generic invoke casts the first argument to f0.b_2 rather than the X_2 used by the
 * button objects. It then follows the same sequence: the skip test, X(), the setters, and p(true).
 */
package com.drarivel.page.home_page.main_page

import R0.J_2
import W3.G7_2
import X3.V3_2
import androidx.compose.foundation.layout.c_2
import com.drarivel.fusion.R_2
import x0.d_2
import x0.p_2

internal object PairAppIcon : i6.o_2 {

    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        invoke(o as f0.b_2, o1 as x0.m_2, (o2 as Number).toInt())
        return R5.u_2.a
    }

    fun invoke(itemScope: f0.b_2, composer: x0.m_2, i: Int) {
        if ((i and 17) == 16 && (composer as p_2).B()) {
            composer.O()
            return
        }
        val modifier = K0.l_2.a
        val background = androidx.compose.foundation.a_2.a(modifier, J_2.d(4294441209L), J_2.a)
        val boxPolicy = e0.p_2.e(K0.b_2.e, false)
        val composerImpl = composer as p_2
        val compositeKeyHash = composerImpl.P
        val localMap = composerImpl.m()
        val materialized = K0.a_2.d(background, composer)
        val constructor = i1.j.b
        // Applier read, unused
        val applier = composerImpl.a
        // Create the box node on first composition, otherwise reuse it
        composerImpl.X()
        if (composerImpl.O) {
            composerImpl.l(constructor)
        } else {
            composerImpl.g0()
        }
        d_2.U(i1.j.f, boxPolicy, composer)
        d_2.U(i1.j.e, localMap, composer)
        val setCompositeKeyHash = i1.j.g
        // The hash is written on creation, or when K() differs from the P read before X().
        if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
            B.u_2.u(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
        }
        d_2.U(i1.j.d, materialized, composer)
        // The image's modifier chains c_2.c with 1.0f and c_2.e with 120.0f; it is separate from
        // the node's background modifier.
        G7_2.a(V3_2.a(composer, R_2.drawable.appicon_square), c_2.e(c_2.c(modifier, 1.0f), 120.0f), null, null, 0.0f, null, composer, 432, 120)
        composerImpl.p(true)
    }
}
