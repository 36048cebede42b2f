/*
 * Holds two button-label lambdas for the privacy policy page, each built once on first access and
 * each taking an e0.W_2 scope it does not read. Both run the shared skip test, then make one text
 * call with a null modifier and scaledSp(15).
 */
package com.drarivel.page.permission_page

import com.drarivel.fusion.AppResources
import com.drarivel.page.component.fix_font.scaledSp
import u0.T0_2
import Y3.V2_2
import x0.m_2
import x0.p_2

object PrivacyPolicyPageComposables {

    internal val `lambda-1`: (e0.W_2, m_2, Int) -> Unit = F0.a_2(
        2128200623,
        fun(rowScope: e0.W_2, composer: m_2, changed: Int) {
            // Skip when nothing changed and the composer allows skipping
            if ((changed and 0x11) == 16) {
                // The composer must be a p_2. Skipping happens only when changed masked with 0x11
                // equals 16 and B() returns true.
                val skipComposer = composer as p_2
                if (skipComposer.B()) {
                    skipComposer.P()
                    return
                }
            }
            // Renders PrivacyAgree in color R0.s_2.e.
            T0_2.b(
                V2_2.b(composer, AppResources.string.PrivacyAgree),
                null,
                R0.s_2.e,
                scaledSp(15, composer, 6),null,null,null,0L,null,null,
                0L, 0,false,0,
                0,null,null,
                composer, 384, 0, 131058
            )
        },
        false
    )

    internal val `lambda-2`: (e0.W_2, m_2, Int) -> Unit = F0.a_2(
        -944668264,
        fun(rowScope: e0.W_2, composer: m_2, changed: Int) {
            // Skip when nothing changed and the composer allows skipping
            if ((changed and 0x11) == 16) {
                val skipComposer = composer as p_2
                if (skipComposer.B()) {
                    skipComposer.P()
                    return
                }
            }
            // Differs from lambda-1 only in its string, PrivacyNotAgree, and its color, R0.s_2.b
            // instead of R0.s_2.e.
            T0_2.b(
                V2_2.b(composer, AppResources.string.PrivacyNotAgree),
                null,
                R0.s_2.b,
                scaledSp(15, composer, 6),
                null,null,null,0L,null,null,
                0L,0,false,0,
                0,null,null,
                composer, 384, 0, 131058
            )
        },
        false
    )


}
