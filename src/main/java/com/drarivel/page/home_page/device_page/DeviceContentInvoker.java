/*
 * Captures two untyped values and an int, so one two-argument callback class can forward to five
 * different content functions. invoke() casts its first argument to the composer type and its
 * second to Integer, then picks a target by kind. Kinds 0 and 1 pass the unboxed integer straight
 * through. Kinds 2, 3 and the default ignore it and pass the result of x0.d_2.Y(index | 1)
 * instead. The captured first and second values are cast to whatever the chosen target expects.
 */
package com.drarivel.page.home_page.device_page;

import C2.J_2;

import K0.o_2;

import R5.u_2;

import X3.h3_2;

import com.drarivel.fusion.UiState;
import com.drarivel.page.home_page.settings_page.SettingsKt;
import com.taldalio.core.utility.PreferenceUtility;

import e8.l_2;

import f8.b_2;

import i6.n_2;
import i6.p_2;

import x0.m_2;

/**
 * Two-argument composable callback; {@code kind} selects which content
 * function it forwards to.
 */
public final class DeviceContentInvoker implements n_2 {

    public final int kind;
    public final Object first;
    public final Object second;
    /**
     * Kinds 0 and 1 pass this unchanged; the other kinds use index | 1, so 4 becomes 5 and an odd
     * index stays as it is.
     */
    public final int index;

    public DeviceContentInvoker(
            Object first, Object second, int index, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.index = index;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        int kind = this.kind;
        // Both casts run before the switch, so an argument of the wrong type throws
        // ClassCastException whatever the kind.
        m_2 composer = (m_2) arg0;
        Integer intBoxed = (Integer) arg1;
        switch (kind) {
            case 0: {
                int intValue = intBoxed.intValue();
                return DeviceKt.rerenderDevice(
                        (J_2) this.first, (UiState) this.second, this.index, composer, intValue
                );
            }
            case 1: {
                int intValue = intBoxed.intValue();
                return SettingsKt.recomposeSettings(
                        (PreferenceUtility) this.first, (p_2) this.second, this.index, composer, intValue
                );
            }
            case 2: {
                // The result is discarded, but the unboxing still throws NullPointerException when
                // the second argument is null.
                intBoxed.intValue();
                int changed = x0.d_2.Y(this.index | 1);
                ((f8.e_2) this.first).a((b_2) this.second, composer, changed);
                return u_2.a;
            }
            case 3: {
                // getClass() is called only for its side effect of throwing NullPointerException
                // on a null value.
                intBoxed.getClass();
                int changed = x0.d_2.Y(this.index | 1);
                h3_2.g((l_2) this.first, (o_2) this.second, composer, changed);
                return u_2.a;
            }
            // Every kind outside 0–3 lands here. The captured values swap roles compared with case
            // 3: first is cast to o_2 and second to F0.c_2.
            default: {
                intBoxed.getClass();
                int changed = x0.d_2.Y(this.index | 1);
                F0.c_2 content = (F0.c_2) this.second;
                h3_2.c((o_2) this.first, content, composer, changed);
                return u_2.a;
            }
        }
    }
}
