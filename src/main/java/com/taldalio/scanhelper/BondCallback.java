/*
 * Callbacks for bonding: service readiness, a bind flag, a wait-for-user step carrying an int, and
 * a result Bundle.
 */
package com.taldalio.scanhelper;

import android.os.Bundle;

public interface BondCallback {
    void onBind(boolean z);

    void onBondResult(Bundle bundle);

    void onBondServiceReady(boolean z);

    void onWaitUser(int i);
}
