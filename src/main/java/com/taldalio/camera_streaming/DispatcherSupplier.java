/*
 * Zero-argument callback that captures one n_2 value and hands it to HostCamera. Kind 0 calls
 * completeDestroyPipeline and any other kind calls completeDetachPipeline; whatever that call
 * returns is returned.
 */
package com.taldalio.camera_streaming;

import D7.n_2;

import kotlin.jvm.functions.Function0;

/**
 * 捕獲管線物件的零參數 lambda，依 kind 分派。
 */
public final class DispatcherSupplier implements Function0 {
    public final int kind;
    public final n_2 dispatcher;

    public DispatcherSupplier(n_2 dispatcher, int kind) {
        this.kind = kind;
        this.dispatcher = dispatcher;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                return HostCamera.completeDestroyPipeline(dispatcher);
            default:
                return HostCamera.completeDetachPipeline(dispatcher);
        }
    }
}
