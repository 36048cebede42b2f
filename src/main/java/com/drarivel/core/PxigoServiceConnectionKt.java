package com.drarivel.core;

public final class PxigoServiceConnectionKt {
    /** Check for bit-flags: true when all of {@code flags} are set in {@code mask} */
    static final boolean checkFlagSet(int mask, int flags) {
        // For example, mask 0b0110 with flags 0b0100 gives true. Flags 0 always gives true.
        return (mask & flags) == flags;
    }
}
