package com.taldalio.fsdb;

/**
 * Holds no members; the private constructor blocks any instantiation.
 */
public final class DbResources {
    private DbResources() {
        // Resource wrapper class; not intended for instantiation.
    }
}
