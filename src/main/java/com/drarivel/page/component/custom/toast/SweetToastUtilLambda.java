/*
 * Binds a SweetToastUtil, a text and an index so that a later call with an m_2 and an int runs
 * either restartShowToast or restartShowMessage on them. The caller picks the method through the
 * selector constructor argument.
 */
package com.drarivel.page.component.custom.toast;

import i6.n_2;

import x0.m_2;

public final class SweetToastUtilLambda implements n_2 {
    public final int index;
    public final SweetToastUtil util;
    public final String text;
    public final int selector;

    public SweetToastUtilLambda(final SweetToastUtil util,
                         final String text,
                         final int index,
                         final int selector) {
        this.selector = selector;
        this.util = util;
        this.text = text;
        this.index = index;
    }

    @Override
    public final Object invoke(final Object p1, final Object p2) {
        // Only 0 selects restartShowToast, while 1 and any other value go to restartShowMessage.
        if(selector == 0) {
            return SweetToastUtil.restartShowToast(this.util,
                    this.text,
                    this.index,
                    (m_2) p1,
                    (int) p2);
        }
        else {
            return SweetToastUtil.restartShowMessage(this.util,
                    this.text,
                    this.index,
                    (m_2) p1,
                    (int) p2);
        }
    }
}
