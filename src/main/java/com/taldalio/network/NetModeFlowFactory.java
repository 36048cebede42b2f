/*
 * No-argument action that, per kind, calls a static helper with the service and its stored
 * callback. Kind 0 uses the default-net unregisterCallback helper, and 1 uses the start-net one.
 * Any other value uses removeActiveListener.
 */
package com.taldalio.network;

public final class NetModeFlowFactory implements h6.a_2 {
    public final int kind;
    public final NetModeService service;
    /**
     * Typed Object and cast only inside invoke. Kinds 0 and 1 need a NetModeCallback, and all
     * others need an ActiveListener.
     */
    public final Object callback;

    public NetModeFlowFactory(NetModeService receiver, Object callback, int kind) {
        super();
        this.kind = kind;
        this.service = receiver;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return NetModeService$startDefaultNet$netCallbackFlow$1.unregisterCallback(
                        service, (NetModeCallback) callback);
            case 1:
                return NetModeService$startNet$netCallbackFlow$1.unregisterCallback(
                        service, (NetModeCallback) callback);
            default:
                return NetModeService$startActiveNetworkMonitor$callback$1.removeActiveListener(
                        service, (ActiveListener) callback);
        }
    }
}
