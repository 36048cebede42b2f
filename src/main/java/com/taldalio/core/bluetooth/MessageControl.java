/*
 * Declares an empty public interface with no members of its own.
 */
package com.taldalio.core.bluetooth;

public interface MessageControl {
}
