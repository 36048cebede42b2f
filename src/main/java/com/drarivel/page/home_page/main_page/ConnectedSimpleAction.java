/*
 * Stores a kind and one value and, when invoked with no arguments, passes that value to one of
 * three static functions.
 */
package com.drarivel.page.home_page.main_page;

import q0.PageFlag;

import h6.NullaryLambda;

import x0.PageValue;

public final class ConnectedSimpleAction implements NullaryLambda {
    public final int kind;
    public final Object value;

    public ConnectedSimpleAction(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        int k = kind;
        Object v = value;
        // Kinds 0 and 1 expect a PageValue. Every other kind expects a PageFlag and reads it
        // through getSheetValue on ConnectedKt$Connected$12$1.
        switch (k) {
            case 0:
                return ConnectedKt$Connected$14.simpleAction0((PageValue) v);
            case 1:
                return ConnectedKt$Connected$14.simpleAction1((PageValue) v);
            default:
                return ConnectedKt$Connected$12$1.getSheetValue((PageFlag) v);
        }
    }
}
