/*
 * When run, forwards a stored Parcelable to a NetModeServiceHelper. Code 0 passes it as a Bundle
 * to forwardUpdateHost, and any other code passes it as a NetSpec to forwardConnect.
 */
package com.taldalio.network;

import android.os.Bundle;
import android.os.Parcelable;

public final class NetModeTask implements Runnable {
    public final int kind;

    public final NetModeServiceHelper helper;

    public final Parcelable parcel;

    public NetModeTask(NetModeServiceHelper serviceHelper, Parcelable parcelable, int i) {
        kind = i;
        helper = serviceHelper;
        parcel = parcelable;
    }

    @Override // java.lang.Runnable
    public final void run() {

        NetModeServiceHelper param = helper;
        // The parcel is cast only inside run. A type that does not fit the code therefore fails on
        // the thread that runs the task, not when the task is built.
        Parcelable argument = parcel;
        switch (kind) {

            case 0: {
                NetModeServiceHelper.forwardUpdateHost(param, (Bundle) argument);
                break;
            }
            default: {
                NetModeServiceHelper.forwardConnect(param, (NetSpec) argument);
                break;
            }
        }
    }
}
