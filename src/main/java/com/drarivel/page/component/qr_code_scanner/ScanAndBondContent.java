/*
 * Captures the nine values ScanAndBondKt.invokeScanAndBond needs besides its last two arguments,
 * so the call can be stored and made later as a two-argument function. The four P0_2 fields, the
 * J_2 scope, both callbacks, the text and the mode are passed unchanged in constructor order.
 * invoke then appends p1 cast to m_2 and p2 unboxed as int.
 */
package com.drarivel.page.component.qr_code_scanner;

import C2.J_2;

import i6.n_2;
import i6.o_2;

import x0.P0_2;
import x0.m_2;

public final class ScanAndBondContent implements n_2 {
    public final P0_2 viewModel;
    public final P0_2 launcher;
    public final P0_2 dialogState;
    public final P0_2 flowState;
    public final int mode;
    public final J_2 scope;
    public final o_2 onDone;
    public final n_2 onEvent;
    public final String text;

    public ScanAndBondContent(final J_2 scope,
                       final P0_2 flowState,
                       final n_2 onEvent,
                       final P0_2 dialogState,
                       final P0_2 viewModel,
                       final o_2 onDone,
                       final P0_2 launcher,
                       final String text,
                       final int mode) {
        this.scope = scope;
        this.flowState = flowState;
        this.onEvent = onEvent;
        this.dialogState = dialogState;
        this.viewModel = viewModel;
        this.onDone = onDone;
        this.launcher = launcher;
        this.text = text;
        this.mode = mode;
    }

    @Override
    public final Object invoke(final Object p1, final Object p2) {
        // This argument order must match invokeScanAndBond; flowState, dialogState, viewModel and
        // launcher are all P0_2, so swapping two of them still compiles but passes the wrong
        // value.
        return ScanAndBondKt.invokeScanAndBond(this.scope,
                this.flowState,
                this.onEvent,
                this.dialogState,
                this.viewModel,
                this.onDone,
                this.launcher,
                this.text,
                this.mode,
                (m_2) p1,
                (int) p2);
    }
}
