/*
 * Callback receiving NetModeEvent values and a no-argument default-active signal.
 */
package com.taldalio.network;

public interface INetOperateModeCallback {

    void onNetModeEvent(NetModeEvent event);

    void onDefaultActive();
}
