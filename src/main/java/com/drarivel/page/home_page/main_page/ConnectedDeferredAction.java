/*
 * Bundles page state for a deferred no-argument action and, on invoke, forwards it to one of three
 * static actions chosen by kind. The two constructors fill the same fields with different types.
 * The first stores an ApInfoHandler in callback and an Activity in extraB and always sets kind 2.
 * The second stores a PageSlot and a PageValue there, with a caller-supplied kind. invoke casts
 * these two Object fields back according to kind, so the constructor used and the kind must match.
 */
package com.drarivel.page.home_page.main_page;

import android.app.Activity;

import com.drarivel.fusion.UiState;

import h6.ApInfoHandler;
import h6.NullaryLambda;

import q0.PageFlag;

import u6.CoroutineScope;

import x0.PageSlot;
import x0.PageValue;

public final class ConnectedDeferredAction implements NullaryLambda {
    public final int kind;
    public final PageSlot slot;
    public final UiState state;
    /**
     * Typed as Object because it holds an ApInfoHandler for kind 2 and a PageSlot for kinds 0 and
     * 1.
     */
    public final Object callback;
    public final CoroutineScope owner;
    public final PageValue second;
    public final PageValue third;
    public final PageValue fourth;
    public final PageValue fifth;
    public final PageValue sixth;
    public final PageValue extraA;
    /**
     * Holds an Activity for kind 2 and a PageValue for kinds 0 and 1.
     */
    public final Object extraB;
    public final PageFlag options;

    public ConnectedDeferredAction(UiState uiState, CoroutineScope owner, ApInfoHandler callback, PageSlot slot, PageValue second, PageValue third, PageValue fourth, PageValue fifth, PageValue sixth, PageFlag options, PageValue extraA, Activity activity) {
        this.kind = 2;
        this.state = uiState;
        this.owner = owner;
        this.callback = callback;
        this.slot = slot;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.options = options;
        this.extraA = extraA;
        this.extraB = activity;
    }

    public ConnectedDeferredAction(PageSlot slot, PageValue second, UiState state, PageSlot callback, PageValue third, CoroutineScope owner, PageValue fourth, PageValue fifth, PageValue sixth, PageValue extraA, PageValue extraB, PageFlag options, int kind) {
        // Callers of this constructor must pass kind 0 or 1. Any other kind reaches the default
        // branch, where the casts to ApInfoHandler and Activity throw ClassCastException for a
        // non-null PageSlot or PageValue.
        this.kind = kind;
        this.slot = slot;
        this.second = second;
        this.state = state;
        this.callback = callback;
        this.third = third;
        this.owner = owner;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.extraA = extraA;
        this.extraB = extraB;
        this.options = options;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 pass the fields to ConnectedKt$Connected$14 in the second constructor's
        // parameter order. The default branch uses the first constructor's order and calls
        // ConnectedKt$Connected$15.
        switch (this.kind) {
            case 0:
                return ConnectedKt$Connected$14.deferredAction0(this.slot, this.second, this.state, (PageSlot) this.callback, this.third, this.owner, this.fourth, this.fifth, this.sixth, this.extraA, (PageValue) this.extraB, this.options);
            case 1:
                return ConnectedKt$Connected$14.deferredAction1(this.slot, this.second, this.state, (PageSlot) this.callback, this.third, this.owner, this.fourth, this.fifth, this.sixth, this.extraA, (PageValue) this.extraB, this.options);
            default:
                return ConnectedKt$Connected$15.deferredActivityAction(this.state, this.owner, (ApInfoHandler) this.callback, this.slot, this.second, this.third, this.fourth, this.fifth, this.sixth, this.options, this.extraA, (Activity) this.extraB);
        }
    }
}
