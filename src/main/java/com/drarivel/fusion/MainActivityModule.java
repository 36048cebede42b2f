/*
 * Declares no provider methods; its only member is a constant set to zero.
 */
package com.drarivel.fusion;

public final class MainActivityModule {
    public static final int $stable = 0;
}
