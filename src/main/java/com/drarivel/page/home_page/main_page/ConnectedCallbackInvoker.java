/*
 * Wraps twelve captured values into a no-argument callback and, on invoke(), forwards all of them
 * to one of three handlers chosen by kind. The two constructors fill the same fields with
 * different types. The thirteen-parameter one stores a V_2 in callback and an X_2 in eighth for
 * kinds 0 and 1. The twelve-parameter one fixes kind at 2 and stores an i6.k and an Activity
 * there. invoke() casts those two Object fields back to suit the branch, so the constructor used
 * decides which kinds the object can serve.
 */
package com.drarivel.page.home_page.main_page;

import D7.y_2;

import android.app.Activity;

import com.drarivel.fusion.UiState;

import x0.V_2;
import x0.X_2;

/**
 * No-argument action on the connected screen; {@code kind} selects the
 * handler and how the untyped fields are cast.
 */
public final class ConnectedCallbackInvoker implements i6.a_2 {

    public final int kind;
    public final UiState uiState;
    public final y_2 owner;
    /**
     * Object-typed so that it can hold either a V_2 for kinds 0 and 1 or an i6.k for kind 2.
     */
    public final Object callback;
    public final V_2 first;
    public final X_2 second;
    public final X_2 third;
    public final X_2 fourth;
    public final X_2 fifth;
    public final X_2 sixth;
    public final q0.X_2 model;
    public final X_2 seventh;
    /**
     * Holds an X_2 for kinds 0 and 1, or an Activity for kind 2.
     */
    public final Object eighth;

    public ConnectedCallbackInvoker(
            UiState uiState, y_2 owner, i6.k callback, V_2 first, X_2 second, X_2 third, X_2 fourth, X_2 fifth, X_2 sixth, q0.X_2 model, X_2 seventh, Activity eighth) {
        this.kind = 2;
        this.uiState = uiState;
        this.owner = owner;
        this.callback = callback;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.model = model;
        this.seventh = seventh;
        this.eighth = eighth;
    }

    /**
     * The caller chooses kind. Any value other than 0 or 1 reaches the default branch, which
     * expects the i6.k and Activity stored by the other constructor, so this constructor belongs
     * with kinds 0 and 1.
     */
    public ConnectedCallbackInvoker(
            V_2 first, X_2 second, UiState uiState, V_2 callback, X_2 third, y_2 owner, X_2 fourth, X_2 fifth, X_2 sixth, X_2 seventh, X_2 eighth, q0.X_2 model, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.uiState = uiState;
        this.callback = callback;
        this.third = third;
        this.owner = owner;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
        this.model = model;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Cases 0 and 1 pass the arguments in the same order, starting with first and second
            // before uiState, and differ only in the handler they call.
            case 0: {
                X_2 eighth = (X_2) this.eighth;
                q0.X_2 model = this.model;
                return ConnectedKt$Connected$14.onDisconnectIndexed(
                        this.first,
                        this.second,
                        this.uiState,
                        (V_2) this.callback,
                        this.third,
                        this.owner,
                        this.fourth,
                        this.fifth,
                        this.sixth,
                        this.seventh,
                        eighth,
                        model
                );
            }
            case 1: {
                X_2 eighth = (X_2) this.eighth;
                q0.X_2 model = this.model;
                return ConnectedKt$Connected$14.onUnpairIndexed(
                        this.first,
                        this.second,
                        this.uiState,
                        (V_2) this.callback,
                        this.third,
                        this.owner,
                        this.fourth,
                        this.fifth,
                        this.sixth,
                        this.seventh,
                        eighth,
                        model
                );
            }
            // The argument order here follows the twelve-parameter constructor: it starts with
            // uiState and owner and places model before seventh and eighth.
            default: {
                X_2 seventh = this.seventh;
                Activity eighth = (Activity) this.eighth;
                return ConnectedKt$Connected$15.shareImageAction(
                        this.uiState,
                        this.owner,
                        (i6.k) this.callback,
                        this.first,
                        this.second,
                        this.third,
                        this.fourth,
                        this.fifth,
                        this.sixth,
                        this.model,
                        seventh,
                        eighth
                );
            }
        }
    }
}
