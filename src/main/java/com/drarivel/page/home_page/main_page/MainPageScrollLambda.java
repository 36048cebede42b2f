/*
 * Turns a two-argument invoke into a handleDrag call, passing the captured scope and
 * scrollController first.
 */
package com.drarivel.page.home_page.main_page;

import c1.q_2;

import h0.E_2;

import h6.e_2;

import u6.v_2;

public final class MainPageScrollLambda implements e_2 {
    public final v_2 scope;
    public final E_2 scrollController;

    public MainPageScrollLambda(v_2 scope, E_2 scrollController) {
        this.scope = scope;
        this.scrollController = scrollController;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        q_2 period = (q_2) obj;
        // A null obj2 throws NullPointerException on unboxing, and a non-Float value throws
        // ClassCastException.
        float time = (Float) obj2;
        return ConnectedKt$Connected$15$1$1$3$1.handleDrag(scope, scrollController, period, time);
    }
}
