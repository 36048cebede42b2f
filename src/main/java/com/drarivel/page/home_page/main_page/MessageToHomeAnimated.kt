/*
 * Emits an outer node and a nested inner node around the MessageToHome string, taking an X.v_2
 * value as its first argument. The outer node's modifier comes from the bare modifier through
 * c_2.c, a_2.n, a_2.a and then dashedBorder, and its policy comes from V_2.a with e0.k.f. The
 * inner node uses V_2.a with e0.k.a and the bare modifier. Each node is built in the same order:
 * capture P, m() and a K0.a_2.d modifier, then X(), create or reuse, the d_2.U setters, and its
 * content.
 */
package com.drarivel.page.home_page.main_page

import R0.J_2
import X3.W3_2
import androidx.compose.foundation.layout.c_2
import com.drarivel.fusion.R_2
import com.drarivel.page.component.fix_font.scaledSp
import e0.V_2
import u0.X0_2
import x0.d_2
import x0.p_2

internal object MessageToHomeAnimated : i6.o_2 {

    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        invoke(o as X.v_2, o1 as x0.m_2, (o2 as Number).toInt())
        return R5.u_2.a
    }

    /**
     * Unlike the other content objects here, this invoke never tests i and never calls O(); every
     * call builds both nodes and the text.
     */
    fun invoke(AnimatedVisibility: X.v_2, composer: x0.m_2, i: Int) {
        val arrangement = e0.k.f
        val verticalAlignment = K0.b_2.c0
        val modifier = K0.l_2.a
        val fullWidth = c_2.c(modifier, 1.0f)
        // padding (20.0f) fills two of the a_2.n arguments here and is passed to a_2.j on the text
        // below, so a single change moves all three.
        val padding = 20.0f
        val background = androidx.compose.foundation.a_2.a(androidx.compose.foundation.layout.a_2.n(fullWidth, padding, 0.0f, padding, 15.0f, 2), J_2.d(4293916927L), J_2.a)
        val borderColor = R0.s_2.f
        // borderColor is used again as the text's third argument, so the border and the message
        // share one value.
        val bordered = dashedBorder(background, 1.0f, borderColor, 8.0f)
        val rowPolicy = V_2.a(arrangement, verticalAlignment, composer, 54)
        val composerImpl = composer as p_2
        val rowKeyHash = composerImpl.P
        val rowLocalMap = composerImpl.m()
        val rowModifier = K0.a_2.d(bordered, composer)
        val constructor = i1.j.b
        // Applier read, unused
        val applier = composerImpl.a
        // Outer row node with the dashed border
        composerImpl.X()
        if (composerImpl.O) {
            composerImpl.l(constructor)
        } else {
            composerImpl.g0()
        }
        // The setter keys and constructor are held in vals because the inner node reuses them
        // unchanged.
        val setMeasurePolicy = i1.j.f
        d_2.U(setMeasurePolicy, rowPolicy, composer)
        val setLocalMap = i1.j.e
        d_2.U(setLocalMap, rowLocalMap, composer)
        val setCompositeKeyHash = i1.j.g
        if (composerImpl.O || composerImpl.K() != rowKeyHash) {
            B.u_2.u(rowKeyHash, composerImpl, rowKeyHash, setCompositeKeyHash)
        }
        val setModifier = i1.j.d
        d_2.U(setModifier, rowModifier, composer)
        // Inner row node holding the message text
        val innerPolicy = V_2.a(e0.k.a, verticalAlignment, composer, 48)
        // Captured only after the outer node's setters have run, repeating the capture-then-X()
        // order of the outer node.
        val innerKeyHash = composerImpl.P
        val innerLocalMap = composerImpl.m()
        // The inner node gets the bare modifier, so the border, background and padding stay on the
        // outer node alone.
        val innerModifier = K0.a_2.d(modifier, composer)
        composerImpl.X()
        if (composerImpl.O) {
            composerImpl.l(constructor)
        } else {
            composerImpl.g0()
        }
        d_2.U(setMeasurePolicy, innerPolicy, composer)
        d_2.U(setLocalMap, innerLocalMap, composer)
        if (composerImpl.O || composerImpl.K() != innerKeyHash) {
            B.u_2.u(innerKeyHash, composerImpl, innerKeyHash, setCompositeKeyHash)
        }
        d_2.U(setModifier, innerModifier, composer)
        val message = W3_2.b(composer, R_2.string.MessageToHome)
        val fontWeight = w1.k.W
        val fontSize = scaledSp(14, composer, 6)
        X0_2.b(message, androidx.compose.foundation.layout.a_2.j(modifier, padding), borderColor, fontSize, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 197040, 0, 131024)
        // The two p(true) calls pair with the two X() calls above; keep the counts equal if a node
        // is added or removed.
        composerImpl.p(true)
        composerImpl.p(true)
    }
}
