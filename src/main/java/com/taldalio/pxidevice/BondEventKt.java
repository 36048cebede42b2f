package com.taldalio.pxidevice;

public final class BondEventKt {

    // Maps a bond state transition (previous -> new) to a bond event, or null if it is not one of interest.
    public static final BondEvent bondCondition(int prev, int desired) {
        if (prev == 10 && desired == 11) {
            return BondEvent.Bonding;
        }
        if (prev == 11 && desired == 10) {
            return BondEvent.CancelOrFail;
        }
        if (prev == 11 && desired == 12) {
            return BondEvent.Bonded;
        }
        if (prev == 12 && desired == 10) {
            return BondEvent.Release;
        }
        return null;
    }
}
