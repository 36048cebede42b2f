/*
 * Turns a two-argument invoke() into a call to invoke$handleDrag with the captured scope and
 * style, the position cast to c1.r_2 and the amount unboxed from Float. A non-Float amount throws
 * ClassCastException, and a null amount throws NullPointerException.
 */
package com.drarivel.page.home_page.main_page;

import D7.y_2;

import h0.F_2;

public final class ConnectedFloatFunction implements i6.n_2 {
    public final y_2 scope;
    public final F_2 style;

    public ConnectedFloatFunction(y_2 scope, F_2 style) {
        this.scope = scope;
        this.style = style;
    }

    @Override
    public final Object invoke(Object position, Object amount) {
        return ConnectedKt$Connected$15$1$1$3$1.invoke$handleDrag(this.scope, this.style, (c1.r_2) position, ((Float) amount).floatValue());
    }
}
