/*
 * Defines four composable lambdas for the brightness settings permission page, each created once
 * on first access to the object and keyed by its own integer. Two f0.b_2-scoped bodies wrap a
 * single child in a full-width box node: an empty placeholder text, or the brightness_new image. A
 * third emits the BrightPermit title, a 10f spacer and the BrightPurpose text without a wrapping
 * node. The fourth shows the NextBtn label in an e0.W_2 scope. Every body opens with the same skip
 * test and ignores its scope parameter.
 */
package com.drarivel.page.permission_page

import B.u_2
import C1.i_2
import K0.b_2
import K0.l_2
import R0.J_2
import X3.P6_2
import Y3.U2_2
import Y3.V2_2
import androidx.compose.foundation.layout.c_2
import com.drarivel.fusion.AppResources
import com.drarivel.page.component.fix_font.scaledSp
import i1.j
import u0.T0_2
import u0.W0_2
import u0.X0_2
import x0.d_2
import x0.m_2
import x0.p_2

object WriteSettingPageComposables {

    /**
     * Same placeholder box as on the storage and notification pages, with an empty text of
     * scaledSp(15) styled from X0_2.a.
     */
    internal val `lambda-1`: (f0.b_2, m_2, Int) -> Unit = F0.a_2(
        -938822177,
        fun(itemScope: f0.b_2, composer: m_2, changed: Int) {
            // Skip when nothing changed and the composer allows skipping
            if ((changed and 0x11) == 16) {
                // The composer has to be a p_2; the cast throws otherwise.
                val skipComposer = composer as p_2
                // Example: changed = 16 masks to 16 and asks B(); 17, 1 or 0 mask to other values
                // and compose at once.
                if (skipComposer.B()) {
                    skipComposer.P()
                    return
                }
            }
            val modifier = l_2.a
            val boxModifier = c_2.c(modifier, 1.0f)
            val measurePolicy = e0.p_2.e(b_2.e, false)
            val composerImpl = composer as p_2
            // Captured before Y(): the hash P, which is compared with K() later, the local map
            // from m() and the materialized full-width modifier.
            val compositeKeyHash = composerImpl.P
            val localMap = composerImpl.m()
            val materializedModifier = K0.a_2.d(boxModifier, composer)
            val nodeFactory = j.b
            // Emit the layout node and set its measure policy, locals and modifier
            composerImpl.Y()
            // When O is true, l() receives the factory j.b; when false, h0() is called.
            if (composerImpl.O) {
                composerImpl.l(nodeFactory)
            } else {
                composerImpl.h0()
            }
            d_2.U(j.f, measurePolicy, composer)
            d_2.U(j.e, localMap, composer)
            val setCompositeKeyHash = j.g
            // Example: with O false and K() equal to P, the setter j.g is not applied; any other
            // combination calls u_2.s.
            if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                u_2.s(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
            }
            d_2.U(j.d, materializedModifier, composer)
            val boxScope = androidx.compose.foundation.layout.b_2.a
            // Only the e field of the W0_2 read through X0_2.a is used; a value of another type
            // would fail the cast.
            val textStyle = (composerImpl.k(X0_2.a) as W0_2).e
            T0_2.b("",
                boxScope.a(modifier, b_2.U),
               R0.s_2.b,
                scaledSp(15, composer, 6),
                null,  w1.k.U,
                null, 0L,
                null,
                i_2(3), 0L, 0,
                false,
                0, 0, null, textStyle,
                composer, 196998, 0, 64976)
            // Reached on every path that ran Y(), keeping the two calls paired.
            composerImpl.p(true)
        },
        false
    )

    /**
     * Repeats lambda-1's box steps with the brightness_new drawable as the child image.
     */
    internal val `lambda-2`: (f0.b_2, m_2, Int) -> Unit = F0.a_2(
        -1140955640,
        fun(itemScope: f0.b_2, composer: m_2, changed: Int) {
            // Skip when nothing changed and the composer allows skipping
            if ((changed and 0x11) == 16) {
                val skipComposer = composer as p_2
                if (skipComposer.B()) {
                    skipComposer.P()
                    return
                }
            }
            val modifier = l_2.a
            val boxModifier = c_2.c(modifier, 1.0f)
            val measurePolicy = e0.p_2.e(b_2.e, false)
            val composerImpl = composer as p_2
            val compositeKeyHash = composerImpl.P
            val localMap = composerImpl.m()
            val materializedModifier = K0.a_2.d(boxModifier, composer)
            val nodeFactory = j.b
            // Emit the layout node and set its measure policy, locals and modifier
            composerImpl.Y()
            if (composerImpl.O) {
                composerImpl.l(nodeFactory)
            } else {
                composerImpl.h0()
            }
            d_2.U(j.f, measurePolicy, composer)
            d_2.U(j.e, localMap, composer)
            val setCompositeKeyHash = j.g
            if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                u_2.s(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
            }
            d_2.U(j.d, materializedModifier, composer)
            val boxScope = androidx.compose.foundation.layout.b_2.a
            // The modifier aligns to b_2.U, then chains c_2.n with 240f and c_2.e with 220f.
            P6_2.a(
                U2_2.a(composer, AppResources.drawable.brightness_new),
                c_2.e(c_2.n(boxScope.a(modifier, b_2.U), 240f), 220f),
                null,
                null,
                0.0f,
                null,
                composer, 48, 120
            )
            composerImpl.p(true)
        },
        false
    )

    /**
     * Has no Y()/p(true) pair; its texts and spacer are emitted into the caller's layout in call
     * order.
     */
    internal val `lambda-3`: (f0.b_2, m_2, Int) -> Unit = F0.a_2(
        -1377573465,
        fun(itemScope: f0.b_2, composer: m_2, changed: Int) {
            // Skip when nothing changed and the composer allows skipping
            if ((changed and 0x11) == 16) {
                val skipComposer = composer as p_2
                if (skipComposer.B()) {
                    skipComposer.P()
                    return
                }
            }
            // Titles pass w1.k.V and the first color constant, while the purpose text below passes
            // null and the second; both are full width at scaledSp(15).
            T0_2.b(
                V2_2.b(composer, AppResources.string.BrightPermit),
                c_2.c(l_2.a, 1.0f),
                J_2.d(4285624698L),
                scaledSp(15, composer, 6),
                null, w1.k.V,
                null, 0L,
                null,
                i_2(3), 0L, 0,
                false, 0, 0, null, null,
                composer, 197040, 0, 130512
            )
            e0.c_2.a(
                c_2.e(l_2.a, 10f), composer
            )
            T0_2.b(
                V2_2.b(composer, AppResources.string.BrightPurpose),
                c_2.c(l_2.a, 1.0f),
                J_2.d(4288124823L),
                scaledSp(15, composer, 6),
                null, null,
                null, 0L,
                null,
                i_2(3), 0L, 0,
                false, 0, 0, null, null,
                composer, 432, 0, 130544
            )
        },
        false
    )

    /**
     * In an e0.W_2 scope, renders NextBtn in R0.s_2.e with a null modifier, so the caller alone
     * positions it.
     */
    internal val `lambda-4`: (e0.W_2, m_2, Int) -> Unit = F0.a_2(
        -399381113,
        fun(rowScope: e0.W_2, composer: m_2, changed: Int) {
            // Skip when nothing changed and the composer allows skipping
            if ((changed and 0x11) == 16) {
                val skipComposer = composer as p_2
                if (skipComposer.B()) {
                    skipComposer.P()
                    return
                }
            }
            T0_2.b(
                V2_2.b(composer, AppResources.string.NextBtn),
                null,
                R0.s_2.e,
                scaledSp(15, composer, 6),
                null,
                null,
                null, 0L,
                null,
                null, 0L,
                0, false, 0, 0,
                null, null,
                composer, 384, 0, 131058
            )
        },
        false
    )
}
