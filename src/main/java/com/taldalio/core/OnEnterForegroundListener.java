/*
 * Declares one callback, onEnterForeground, taking no arguments and returning nothing.
 */
package com.taldalio.core;

public interface OnEnterForegroundListener {
    void onEnterForeground();
}
