/*
 * Declares no members, and its private constructor keeps any instance from being created.
 */
package com.taldalio.nsdtool;

public final class AppResources {

    private AppResources() {
    }
}
