/*
 * Declares an empty interface with no methods to implement.
 */
package com.taldalio.core.bluetooth;

public interface RemoveBondHelperMessage {
}
