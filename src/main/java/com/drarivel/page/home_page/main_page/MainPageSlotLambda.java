/*
 * Captures an index, scope, repository, five X_2 values and a flag, then forwards them in order to
 * openMorePage on each no-argument invoke, returning its result.
 */
package com.drarivel.page.home_page.main_page;

import h6.a_2;

import q0.W_2;

import u6.v_2;

import x0.V_2;
import x0.X_2;

public final class MainPageSlotLambda implements a_2 {
    /**
     * Passed through unchanged as the first argument. No range check is made here.
     */
    public final int index;
    public final v_2 scope;
    public final V_2 pageRepository;
    public final X_2 valueA;
    public final X_2 valueB;
    public final X_2 valueC;
    public final X_2 valueD;
    public final X_2 valueE;
    public final W_2 flagState;

    /**
     * valueA through valueE share one type, so an argument order that differs from the helper's
     * would compile yet send the wrong values.
     */
    public MainPageSlotLambda(int index, v_2 scope, V_2 pageRepository, X_2 valueA, X_2 valueB, X_2 valueC,
                              X_2 valueD, X_2 valueE, W_2 flagState) {
        this.index = index;
        this.scope = scope;
        this.pageRepository = pageRepository;
        this.valueA = valueA;
        this.valueB = valueB;
        this.valueC = valueC;
        this.valueD = valueD;
        this.valueE = valueE;
        this.flagState = flagState;
    }

    @Override
    public final Object invoke() {
        X_2 valueE = this.valueE;
        W_2 pf = this.flagState;
        return ConnectedKt$Connected$15$1$1$5.openMorePage(index, scope, pageRepository, valueA, valueB, valueC, valueD, valueE, pf);
    }
}
