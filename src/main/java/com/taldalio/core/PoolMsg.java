/*
 * Declares an empty interface; DispatchingCallback casts its target to this type in modes 0 to 3.
 */
package com.taldalio.core;

public interface PoolMsg {
}
