/*
 * Supplies the four composable lambdas of the storage permission page, each made once through
 * F0.a_2 with a key unique among these files. Two f0.b_2-scoped bodies open a full-width box node
 * and put in it either an empty placeholder text or the data_access image. A third emits the
 * DataPermit title, a 10f spacer and the DataPurpose text. The fourth renders the NextBtn label in
 * an e0.W_2 scope. All bodies begin with the same skip test, and none uses its scope parameter.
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

object StoragePermissionPageComposables {

    /**
     * The placeholder box is the same as on the notification page: an empty text of scaledSp(15),
     * aligned to b_2.U and styled by the e field of the W0_2 read through X0_2.a.
     */
    internal val `lambda-1`: (f0.b_2, m_2, Int) -> Unit = F0.a_2(
        138541799,
        fun(itemScope: f0.b_2, composer: m_2, changed: Int) {
            // Skip when nothing changed and the composer allows skipping
            if ((changed and 0x11) == 16) {
                // A ClassCastException is thrown here if the composer is not a p_2.
                val skipComposer = composer as p_2
                // Example: changed = 16 gives 16 after masking and reaches B(); changed = 17 gives
                // 17 and composes. When B() is false, composition continues even for 16.
                if (skipComposer.B()) {
                    skipComposer.P()
                    return
                }
            }
            val modifier = l_2.a
            val boxModifier = c_2.c(modifier, 1.0f)
            val measurePolicy = e0.p_2.e(b_2.e, false)
            val composerImpl = composer as p_2
            // These three values are read before Y(); the hash P is later checked against K().
            val compositeKeyHash = composerImpl.P
            val localMap = composerImpl.m()
            val materializedModifier = K0.a_2.d(boxModifier, composer)
            val nodeFactory = j.b
            // Emit the layout node and set its measure policy, locals and modifier
            composerImpl.Y()
            // O routes to l() with the factory j.b when true, otherwise to h0().
            if (composerImpl.O) {
                composerImpl.l(nodeFactory)
            } else {
                composerImpl.h0()
            }
            d_2.U(j.f, measurePolicy, composer)
            d_2.U(j.e, localMap, composer)
            val setCompositeKeyHash = j.g
            // The check skips u_2.s only when O is false and K() still equals P.
            if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                u_2.s(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
            }
            d_2.U(j.d, materializedModifier, composer)
            val boxScope = androidx.compose.foundation.layout.b_2.a
            // The cast assumes k(X0_2.a) yields a W0_2; its e field becomes the last style
            // argument.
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
            // Pairs with the Y() above; the early return happens before Y(), so neither call runs
            // on that path.
            composerImpl.p(true)
        },
        false
    )

    /**
     * Builds the same box node as lambda-1, holding the data_access drawable as an image.
     */
    internal val `lambda-2`: (f0.b_2, m_2, Int) -> Unit = F0.a_2(
        1736776976,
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
            // The modifier chain is the b_2.U alignment, then c_2.n with 240f, then c_2.e with
            // 220f, as on every permission page here.
            P6_2.a(
                U2_2.a(composer, AppResources.drawable.data_access),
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
     * Emits without a node of its own: the title, the spacer and the purpose text land in the
     * caller's layout in call order.
     */
    internal val `lambda-3`: (f0.b_2, m_2, Int) -> Unit = F0.a_2(
        1321450159,
        fun(itemScope: f0.b_2, composer: m_2, changed: Int) {
            // Skip when nothing changed and the composer allows skipping
            if ((changed and 0x11) == 16) {
                val skipComposer = composer as p_2
                if (skipComposer.B()) {
                    skipComposer.P()
                    return
                }
            }
            // The title uses w1.k.V and the first color constant. The purpose text below swaps
            // those for null and the second constant and is otherwise identical.
            T0_2.b(
                V2_2.b(composer, AppResources.string.DataPermit),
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
                V2_2.b(composer, AppResources.string.DataPurpose),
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
     * Takes an e0.W_2 scope, gives the text a null modifier and shows NextBtn in R0.s_2.e.
     */
    internal val `lambda-4`: (e0.W_2, m_2, Int) -> Unit = F0.a_2(
        987595407,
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
