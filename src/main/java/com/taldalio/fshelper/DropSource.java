/*
 * Declares an empty marker interface that adds no methods or state.
 */
package com.taldalio.fshelper;

public interface DropSource {
}
