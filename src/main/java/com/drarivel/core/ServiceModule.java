/*
 * Holds no members besides a constant $stable field set to zero.
 */
package com.drarivel.core;

public final class ServiceModule {
    public static final int $stable = 0;

}
