/*
 * Holds one shared instance, INSTANCE, created when the class loads; the private constructor
 * blocks any other.
 */
package com.taldalio.nsdtool;

public final class Unreachable {

    public static final Unreachable INSTANCE = new Unreachable();

    private Unreachable() {
    }
}
