/*
 * Holds keyed composable bodies for the write-setting page as singleton fields and defines three
 * of them: a logo box, an app icon on a colored background, and a spacer followed by the welcome
 * title. Each field is built by F0.c_2 from an integer key matching its name, a body object and
 * false. Each body's untyped invoke casts its arguments, calls the typed invoke and returns u_2.a.
 */
package com.drarivel.page.permission_page

import K0.l_2
import R0.J_2
import R5.u_2
import W3.G7_2
import X3.V3_2
import X3.W3_2
import com.drarivel.fusion.AppResources
import com.drarivel.page.component.fix_font.scaledSp
import androidx.compose.foundation.layout.c_2
import i1.j
import i6.n_2
import i6.o_2
import u0.X0_2
import w1.k
import x0.d_2
import x0.m_2
import x0.p_2

/**
 * Fields typed n_2 take a two-argument body and fields typed o_2 take a three-argument body,
 * matching the invoke arity of the object passed in.
 */
object `ComposableSingletons$WriteSettingPageKt` {
    internal val `lambda$999484968`: n_2 =
        F0.c_2(999484968, `ComposableSingletons$WriteSettingPageKt$lambda$999484968$1`, false)
    internal val `lambda$1241500655`: n_2 =
        F0.c_2(1241500655, `ComposableSingletons$WriteSettingPageKt$lambda$1241500655$1`, false)
    internal val `lambda$1862699102`: o_2 =
        F0.c_2(1862699102, `ComposableSingletons$WriteSettingPageKt$lambda$1862699102$1`, false)
    internal val `lambda$1932829461`: o_2 =
        F0.c_2(1932829461, `ComposableSingletons$WriteSettingPageKt$lambda$1932829461$1`, false)
    internal val `lambda$1627784561`: o_2 =
        F0.c_2(1627784561, `ComposableSingletons$WriteSettingPageKt$lambda$1627784561$1`, false)
    internal val `lambda$152562458`: o_2 =
        F0.c_2(152562458, `ComposableSingletons$WriteSettingPageKt$lambda$152562458$1`, false)
    /**
     * A negative key shows in the field name with an underscore for the minus sign, so -125883534
     * becomes lambda$_125883534.
     */
    internal val `lambda$_125883534`: n_2 =
        F0.c_2(-125883534, `ComposableSingletons$WriteSettingPageKt$1`, false)
    internal val `lambda$_399381113`: o_2 =
        F0.c_2(-399381113, `ComposableSingletons$WriteSettingPageKt$2`, false)
}

// Logo image inside a box
internal object `ComposableSingletons$WriteSettingPageKt$lambda$999484968$1` : n_2 {
    override fun invoke(o: Any?, o1: Any?): Any? {
        invoke(o as m_2, (o1 as Number).toInt())
        return u_2.a
    }

    fun invoke(composer: m_2, changed: Int) {
        // B() is consulted only when the two low bits of changed equal 2; for example, changed = 2
        // gives 2 and 3 = 2. If B() returns true, O() runs and the body emits nothing.
        if ((changed and 3) == 2) {
            val composerImpl = composer as p_2
            if (composerImpl.B()) {
                composerImpl.O()
                return
            }
        }
        val modifier = l_2.a
        val measurePolicy = e0.p_2.e(K0.b_2.e, false)
        val composerImpl = composer as p_2
        val compositeKeyHash = composerImpl.P
        val localMap = composerImpl.m()
        val materializedModifier = K0.a_2.d(modifier, composer)
        val nodeFactory = j.b
        // Box layout node
        composerImpl.X()
        // The O flag picks between l(nodeFactory) and g0(), and it also forces the key-hash write
        // below.
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.g0()
        }
        d_2.U(j.f, measurePolicy, composer)
        d_2.U(j.e, localMap, composer)
        val setCompositeKeyHash = j.g
        // The hash goes through B.u_2.u only when O is set or K() differs from compositeKeyHash,
        // so an unchanged hash skips the call.
        if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
            B.u_2.u(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
        }
        d_2.U(j.d, materializedModifier, composer)
        // The image modifier starts again from the plain l_2.a, not from materializedModifier.
        G7_2.a(V3_2.a(composer, AppResources.drawable.logo), c_2.c(modifier, 1.0f), null, null, 0.0f, null,
            composer, 432, 120)
        // p(true) pairs with X() above, so the image is emitted between them.
        composerImpl.p(true)
    }
}

// App icon on a light background
internal object `ComposableSingletons$WriteSettingPageKt$lambda$1862699102$1` : o_2 {
    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        invoke(o as f0.b_2, o1 as m_2, (o2 as Number).toInt())
        return u_2.a
    }

    fun invoke(lazyItemScope: f0.b_2, composer: m_2, changed: Int) {
        // Three-argument bodies mask with 0x11: changed = 18 gives 16 and may skip, while changed
        // = 17 gives 17 and always renders.
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as p_2
            if (composerImpl.B()) {
                composerImpl.O()
                return
            }
        }
        val modifier = l_2.a
        // This background modifier, not the plain one, is materialized for the Box, while the icon
        // below still builds from plain modifier.
        val backgroundModifier = androidx.compose.foundation.a_2.a(modifier, J_2.d(4294441209L), J_2.a)
        val measurePolicy = e0.p_2.e(K0.b_2.e, false)
        val composerImpl = composer as p_2
        val compositeKeyHash = composerImpl.P
        val localMap = composerImpl.m()
        val materializedModifier = K0.a_2.d(backgroundModifier, composer)
        val nodeFactory = j.b
        // Box layout node
        composerImpl.X()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.g0()
        }
        d_2.U(j.f, measurePolicy, composer)
        d_2.U(j.e, localMap, composer)
        val setCompositeKeyHash = j.g
        if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
            B.u_2.u(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
        }
        d_2.U(j.d, materializedModifier, composer)
        // c_2.e applies 120 to the c_2.c(modifier, 1.0f) result, and the spacer below uses c_2.e
        // with 40.
        G7_2.a(V3_2.a(composer, AppResources.drawable.appicon_square),
            c_2.e(c_2.c(modifier, 1.0f), 120), null,
            null, 0.0f, null, composer, 432, 120)
        composerImpl.p(true)
    }
}

// Spacer followed by the welcome title
internal object `ComposableSingletons$WriteSettingPageKt$lambda$1932829461$1` : o_2 {
    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        invoke(o as f0.b_2, o1 as m_2, (o2 as Number).toInt())
        return u_2.a
    }

    fun invoke(lazyItemScope: f0.b_2, composer: m_2, changed: Int) {
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as p_2
            if (composerImpl.B()) {
                composerImpl.O()
                return
            }
        }
        // No X()/p(true) pair appears here, so the spacer and text are emitted straight into the
        // caller's scope.
        e0.c_2.a(c_2.e(l_2.a, 40), composer)
        val title = W3_2.b(composer, AppResources.string.WelcomeTitle)
        val titleColor = J_2.d(4280361250L)
        val fontWeight = k.W
        X0_2.b(title, null, titleColor, scaledSp(22, composer, 6), null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            null, composer, 196992, 0, 131026)
    }
}
