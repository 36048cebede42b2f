/*
 * Message codes 1, 2 and 3 for service ready, waiting on the user and the bond result, each
 * distinct and held as a compile-time constant.
 */
package com.taldalio.scanhelper;

final class BondMessage {
    public static final int BOND_RESULT = 3;
    public static final int BOND_SERVICE_READY = 1;
    public static final int BOND_WAIT_USER = 2;

    public static final BondMessage INSTANCE = new BondMessage();

    private BondMessage() {
    }
}
