/*
 * Draws the more_g_pressed drawable at size 18 with a fixed tint, as a stateless shared singleton
 * whose two-argument invoke unboxes the int and returns s_2.a.
 */
package com.drarivel.page.home_page.device_page;

import K0.l_2;

import R0.J_2;

import R5.s_2;

import Y3.U2_2;

import com.drarivel.fusion.R;

import u0.T_2;

import x0.m_2;
import x0.p_2;

final class ComposableSingletons$DeviceKt$1 implements h6.e_2 {
    public static final ComposableSingletons$DeviceKt$1 INSTANCE = new ComposableSingletons$DeviceKt$1();

    @Override
    public Object invoke(Object obj, Object obj2) {
        invoke((m_2) obj, ((Number) obj2).intValue());
        return s_2.a;
    }

    public final void invoke(m_2 composer, int changed) {
        // Drawing is skipped when the low two bits of changed equal 2 and B() is true, then P() is
        // called; for example changed 6 gives 6 & 3 = 2.
        if ((changed & 3) == 2) {
            p_2 composerImpl = (p_2) composer;
            if (composerImpl.B()) {
                composerImpl.P();
                return;
            }
        }
        V0.b_2 painter = U2_2.a(composer, R.drawable.more_g_pressed);
        long tint = J_2.d(4287006601L);
        l_2 modifier = l_2.a;
        float size = 18;
        T_2.a(painter, null, androidx.compose.foundation.layout.c_2.e(androidx.compose.foundation.layout.c_2.n(modifier, size), size), tint, composer, 3504, 0);
    }

    public ComposableSingletons$DeviceKt$1() {
    }
}
