/*
 * Captures a UiState, an Activity and eleven more values. When invoke() runs, it forwards all
 * thirteen, in a fixed order, to one of four handlers in ConnectedKt$Connected$14. Kind 0 picks
 * onUnpairDisconnected, 1 picks onDisconnectConnected, 2 picks onUnpairConnected, and any other
 * value picks onActivateOption. One constructor takes kind explicitly and the other fixes it at 3,
 * which lands in the default branch. Both store the same fields, so the objects they build differ
 * only in kind.
 */
package com.drarivel.page.home_page.main_page;

import D7.y_2;

import android.app.Activity;

import com.drarivel.fusion.UiState;

import x0.V_2;
import x0.X_2;

/**
 * No-argument device option on the connected screen; {@code kind} selects the
 * handler used.
 */
public final class ConnectedRenderInvoker implements i6.a_2 {

    /**
     * Any value above 2 or below 0, including the 3 set by the second constructor, resolves to
     * onActivateOption.
     */
    public final int kind;
    public final UiState uiState;
    /**
     * The field order differs from the forwarding order. Handlers receive uiState, then activity,
     * then first, so reordering the fields does not change the call.
     */
    public final X_2 first;
    public final Activity activity;
    public final V_2 second;
    public final V_2 third;
    public final X_2 fourth;
    public final y_2 owner;
    /**
     * In every branch, slotA through slotE are passed in letter order, directly after owner and
     * before model.
     */
    public final X_2 slotA;
    public final X_2 slotB;
    public final X_2 slotC;
    public final X_2 slotD;
    public final X_2 slotE;
    public final q0.X_2 model;

    public ConnectedRenderInvoker(
            UiState uiState, Activity activity, X_2 first, V_2 second, V_2 third, X_2 fourth, y_2 owner, X_2 slotA, X_2 slotB, X_2 slotC, X_2 slotD, X_2 slotE, q0.X_2 model, int kind) {
        this.kind = kind;
        this.uiState = uiState;
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.owner = owner;
        this.slotA = slotA;
        this.slotB = slotB;
        this.slotC = slotC;
        this.slotD = slotD;
        this.slotE = slotE;
        this.model = model;
    }

    /**
     * Takes the same parameters as the general constructor except kind. Its assignments run in a
     * different order but store each parameter in the same field, so kind is the only difference
     * between the two.
     */
    public ConnectedRenderInvoker(
            UiState uiState, Activity activity, X_2 first, V_2 second, V_2 third, X_2 fourth, y_2 owner, X_2 slotA, X_2 slotB, X_2 slotC, X_2 slotD, X_2 slotE, q0.X_2 model) {
        this.kind = 3;
        this.uiState = uiState;
        this.activity = activity;
        this.second = second;
        this.first = first;
        this.third = third;
        this.fourth = fourth;
        this.owner = owner;
        this.slotA = slotA;
        this.slotB = slotB;
        this.slotC = slotC;
        this.slotD = slotD;
        this.slotE = slotE;
        this.model = model;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                X_2 slotE = this.slotE;
                q0.X_2 model = this.model;
                return ConnectedKt$Connected$14.onUnpairDisconnected(
                        this.uiState,
                        this.activity,
                        this.first,
                        this.second,
                        this.third,
                        this.fourth,
                        this.owner,
                        this.slotA,
                        this.slotB,
                        this.slotC,
                        this.slotD,
                        slotE,
                        model
                );
            }
            case 1: {
                X_2 slotE = this.slotE;
                q0.X_2 model = this.model;
                return ConnectedKt$Connected$14.onDisconnectConnected(
                        this.uiState,
                        this.activity,
                        this.first,
                        this.second,
                        this.third,
                        this.fourth,
                        this.owner,
                        this.slotA,
                        this.slotB,
                        this.slotC,
                        this.slotD,
                        slotE,
                        model
                );
            }
            case 2: {
                X_2 slotE = this.slotE;
                q0.X_2 model = this.model;
                return ConnectedKt$Connected$14.onUnpairConnected(
                        this.uiState,
                        this.activity,
                        this.first,
                        this.second,
                        this.third,
                        this.fourth,
                        this.owner,
                        this.slotA,
                        this.slotB,
                        this.slotC,
                        this.slotD,
                        slotE,
                        model
                );
            }
            // Also reached by objects from the fixed-kind constructor, because their kind of 3 has
            // no case label.
            default: {
                X_2 slotE = this.slotE;
                q0.X_2 model = this.model;
                V_2 second = this.second;
                return ConnectedKt$Connected$14.onActivateOption(
                        this.uiState,
                        this.activity,
                        this.first,
                        second,
                        this.third,
                        this.fourth,
                        this.owner,
                        this.slotA,
                        this.slotB,
                        this.slotC,
                        this.slotD,
                        slotE,
                        model
                );
            }
        }
    }
}
