/*
 * Turns an integer size into a long by dividing it by a factor read through the composer, between
 * calls to U and p.
 */
package com.drarivel.page.component.fix_font;

import E1.b_2;

import X3.A0_2;

import j1.k0_2;

import x0.m_2;
import x0.p_2;

public final class FixFontKt {
    public static final long scaledSp(int size, m_2 composer, int changed) {
        p_2 composerImpl = (p_2) composer;
        composerImpl.U(1072367184);
        long result = A0_2.d(size / ((b_2) composerImpl.k(k0_2.f)).m(), 4294967296L);
        composerImpl.p(false);
        return result;
    }
}
