/*
 * Holds four composable lambdas for one permission page, all built once when the object is first
 * touched. Each is built by passing an integer key, a body and false to F0.a_2. Three bodies take
 * an f0.b_2 scope: two wrap one child in a full-width box node, and one emits the
 * BTPermit/BTPurpose and LocationPermit/LocationPurpose texts with spacers. The fourth takes an
 * e0.W_2 scope and renders the NextBtn label. Every body starts with the same skip check on the
 * changed bits and the composer. None of them reads its scope parameter or keeps state between
 * calls.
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

object BtPermissionPageComposables {

    /**
     * The only child of the box is a text call with an empty string and font size scaledSp(20),
     * styled by the e field read through X0_2.a. The key -1821037111, like every key in these
     * files, differs from all the others.
     */
    internal val `lambda-1`: (f0.b_2, m_2, Int) -> Unit = F0.a_2(
        -1821037111,
        fun(itemScope: f0.b_2, composer: m_2, changed: Int) {
            // Skip when nothing changed and the composer allows skipping
            if ((changed and 0x11) == 16) {
                // The cast requires the composer to be a p_2; any other m_2 implementation fails
                // here with a ClassCastException.
                val skipComposer = composer as p_2
                // The body calls P() and returns only when B() is true; otherwise it falls through
                // and composes as usual. Example: changed = 16 masks to 16 and reaches this call,
                // while changed = 17 or 0 masks to 17 or 0 and composes without asking.
                if (skipComposer.B()) {
                    skipComposer.P()
                    return
                }
            }
            val modifier = l_2.a
            // The box modifier chains c_2.c with 1.0f onto the empty l_2.a. Only this chain is
            // materialized below; the text child builds its own modifier from the bare l_2.a.
            val boxModifier = c_2.c(modifier, 1.0f)
            val measurePolicy = e0.p_2.e(b_2.e, false)
            val composerImpl = composer as p_2
            // The hash P, the local map from m() and the materialized modifier are all captured
            // before Y(). P is then compared with K() once the node has been created or reused.
            val compositeKeyHash = composerImpl.P
            val localMap = composerImpl.m()
            val materializedModifier = K0.a_2.d(boxModifier, composer)
            val nodeFactory = j.b
            // Emit the layout node and set its measure policy, locals and modifier
            composerImpl.Y()
            // When O is true, the factory j.b is handed to l(); otherwise h0() is called instead.
            if (composerImpl.O) {
                composerImpl.l(nodeFactory)
            } else {
                composerImpl.h0()
            }
            d_2.U(j.f, measurePolicy, composer)
            d_2.U(j.e, localMap, composer)
            val setCompositeKeyHash = j.g
            // Example: with O false and K() equal to P, u_2.s is skipped. With O true, or with O
            // false and K() different from P, it runs with the j.g setter.
            if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                u_2.s(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
            }
            d_2.U(j.d, materializedModifier, composer)
            val boxScope = androidx.compose.foundation.layout.b_2.a
            // The cast assumes the value read through k(X0_2.a) is a W0_2. Only its e field is
            // used, as the last style argument of the text call.
            val textStyle = (composerImpl.k(X0_2.a) as W0_2).e
            // The child aligns to b_2.U through boxScope.a on the plain l_2.a, not on the
            // full-width box modifier. Size 20 is larger than the 15 used by the same placeholder
            // on the other permission pages.
            T0_2.b("",
                boxScope.a(modifier, b_2.U),
                R0.s_2.b,
                scaledSp(20, composer, 6),
                null, w1.k.U,
                null, 0L,
                null,
                i_2(3), 0L, 0,
                false,
                0, 0, null, textStyle,
                composer, 196998, 0, 64976)
            // Every path that called Y() reaches p(true) here; the early skip return calls
            // neither, so the two stay paired.
            composerImpl.p(true)
        },
        false
    )

    /**
     * Builds the same box node as lambda-1, but its child is the bluetooth_gps drawable instead of
     * a text.
     */
    internal val `lambda-2`: (f0.b_2, m_2, Int) -> Unit = F0.a_2(
        1909210930,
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
            // The image modifier starts from the same b_2.U alignment, then chains c_2.n with 240f
            // and c_2.e with 220f. The nulls and 0.0f go through unchanged.
            P6_2.a(
                U2_2.a(composer, AppResources.drawable.bluetooth_gps),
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
     * Emits no node of its own, so there is no Y()/p(true) pair. Its four texts and three spacers
     * enter the caller's layout in call order.
     */
    internal val `lambda-3`: (f0.b_2, m_2, Int) -> Unit = F0.a_2(
        1046906769,
        fun(itemScope: f0.b_2, composer: m_2, changed: Int) {
            // Skip when nothing changed and the composer allows skipping
            if ((changed and 0x11) == 16) {
                val skipComposer = composer as p_2
                if (skipComposer.B()) {
                    skipComposer.P()
                    return
                }
            }
            // Titles pass w1.k.V and the first color constant, while purpose texts pass null in
            // that slot and the second constant. Both kinds use scaledSp(15) and the full-width
            // c_2.c(l_2.a, 1.0f) modifier.
            T0_2.b(
                V2_2.b(composer, AppResources.string.BTPermit),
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
            // A 10f spacer follows each title, while the 40f spacer further down separates the
            // Bluetooth pair from the location pair.
            e0.c_2.a(
                c_2.e(l_2.a, 10f), composer
            )
            T0_2.b(
                V2_2.b(composer, AppResources.string.BTPurpose),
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
            e0.c_2.a(
                c_2.e(l_2.a, 40f), composer
            )
            T0_2.b(
                V2_2.b(composer, AppResources.string.LocationPermit),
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
                V2_2.b(composer, AppResources.string.LocationPurpose),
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
     * Takes an e0.W_2 scope instead of f0.b_2 and passes a null modifier. The NextBtn label, in
     * R0.s_2.e, is therefore laid out entirely by the caller.
     */
    internal val `lambda-4`: (e0.W_2, m_2, Int) -> Unit = F0.a_2(
        -1094801551,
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
                null, null,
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
