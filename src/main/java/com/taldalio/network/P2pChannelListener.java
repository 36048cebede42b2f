/*
 * Receives Wi-Fi P2P channel-disconnected callbacks and calls one of four static logging helpers,
 * picked by an integer code. It holds no channel reference and does nothing else.
 */
package com.taldalio.network;

import android.net.wifi.p2p.WifiP2pManager;

public final class P2pChannelListener implements WifiP2pManager.ChannelListener {
    public final int kind;

    public P2pChannelListener(int i) {
        kind = i;
    }

    @Override
    public final void onChannelDisconnected() {

        switch (kind) {

            case 0: {
                P2pHelper$init$2$1$2.logChannelDisconnectedInit();
                break;
            }
            case 1: {
                P2pHelper$init$2$1$2.logChannelDisconnectedClear();
                break;
            }
            case 2: {
                P2pHelper$init$2$1$2.logChannelDisconnectedRecover();
                break;
            }
            // Code 3 and any value outside 0 to 2 run this helper.
            default: {
                P2pHelper$init$2$1$2.logChannelDisconnected();
                break;
            }
        }
    }
}
