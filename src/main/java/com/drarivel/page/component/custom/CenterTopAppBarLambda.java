/*
 * Packs the arguments of one of two static CenterTopAppBarKt calls into a two-argument function
 * object, so the call can be made later with just an m_2 and an int. Each constructor fixes
 * selector and stores its values in fields that both forms share. The content and actions fields
 * are typed as Object because one form holds P_2 and O_2 there and the other holds two n_2 values.
 * invoke switches on selector, passes every stored field and then its own two arguments to the
 * matching method, and returns what that method returns.
 */
package com.drarivel.page.component.custom;

import K0.o_2;

import R0.O_2;

import e0.P_2;

import i6.n_2;

import x0.m_2;

public final class CenterTopAppBarLambda implements n_2 {
    /**
     * Holds a P_2 when selector is 0 and an n_2 when it is 1, and invoke casts it back by
     * selector; actions works the same way with O_2 or n_2.
     */
    public final Object content;
    public final int titleRes;
    public final Object actions;
    public final long startValue;
    public final long endValue;
    public final int subtitleRes;
    public final o_2 title;
    public final i6.o_2 callback;
    /**
     * Set only by the constructors, to 0 or 1, and read by invoke to choose both the casts and the
     * target method.
     */
    public final int selector;

    /**
     * Selector-0 form: content and actions must stay P_2 and O_2, or the casts in the 0 branch of
     * invoke fail.
     */
    public CenterTopAppBarLambda(final long startValue,
                          final long endValue,
                          final P_2 content,
                          final O_2 actions,
                          final o_2 title,
                          final i6.o_2 callback,
                          final int titleRes,
                          final int subtitleRes) {
        this.selector = 0;
        this.actions = actions;
        this.endValue = endValue;
        this.content = content;
        this.startValue = startValue;
        this.title = title;
        this.callback = callback;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
    }

    /**
     * Selector-1 form: it takes the same kinds of values in a different parameter order, with n_2
     * slots for content and actions.
     */
    public CenterTopAppBarLambda(final n_2 content,
                          final o_2 title,
                          final n_2 actions,
                          final i6.o_2 callback,
                          final long startValue,
                          final long endValue,
                          final int titleRes,
                          final int subtitleRes) {
        this.selector = 1;
        this.content = content;
        this.title = title;
        this.actions = actions;
        this.callback = callback;
        this.startValue = startValue;
        this.endValue = endValue;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
    }

    @Override
    public final Object invoke(final Object p1, final Object p2) {
        final Object result;
        // Only 0 is matched explicitly, and the default branch handles selector 1.
        switch (selector) {
            case 0 -> {
                // p2 is unboxed as int, so it must be a non-null Integer: null throws
                // NullPointerException and any other type throws ClassCastException.
                result = CenterTopAppBarKt.restartCenterTopAppBar(this.startValue,
                        this.endValue,
                        (P_2) this.content,
                        (O_2) this.actions,
                        this.title,
                        this.callback,
                        this.titleRes,
                        this.subtitleRes,
                        (m_2) p1,
                        (int) p2);
            }
            default -> {
                result = CenterTopAppBarKt.restartCenterTopAppBarSlots((n_2) this.content,
                        this.title,
                        (n_2) this.actions,
                        this.callback,
                        this.startValue,
                        this.endValue,
                        this.titleRes,
                        this.subtitleRes,
                        (m_2) p1,
                        (int) p2);
            }
        }
        return result;
    }
}
