/*
 * Routes a one-argument callback to one of five CentralHost handlers, chosen by the integer kind
 * fixed at construction, passing the captured session first.
 */
package com.drarivel.core;

import com.taldalio.core.bluetooth.TransferOperationResponse;

import kotlin.jvm.functions.Function1;

import u6.m_2;

/**
 * One-argument callback that forwards its argument, together with the captured session, to the
 * {@link CentralHost} handler selected by {@code kind}.
 */
public final class CentralHostDelegate implements Function1 {
    public final int kind;
    public final m_2 session;

    public CentralHostDelegate(m_2 session, int kind) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final Object invoke(Object p1) {
        int kind = this.kind;
        m_2 session1 = this.session;

        // Kinds 0 and 1 cast the argument to TransferOperationResponse, kinds 2 and 3 to byte[];
        // an argument of another type throws ClassCastException.
        switch(kind) {
            case 0:
                return CentralHost.forwardFileTokenResponse(session1, (TransferOperationResponse)p1);
            case 1:
                return CentralHost.allocateFileToken2(session1, (TransferOperationResponse)p1);
            case 2:
                return CentralHost.checkBrightnessControl2(session1, (byte[])p1);
            case 3:
                return CentralHost.handleApModeInfo(session1, (byte[])p1);
            default:
                break;
        }

        // Every other kind, negative ones included, unboxes an Integer here, so a null argument
        // throws NullPointerException.
        int i = (Integer)p1;
        return CentralHost.handlePcFileComplete(session1, i);
    }
}
