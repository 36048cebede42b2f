/*
 * Declares an empty interface that MainChannelCompleteCondition in this package extends.
 */
package com.taldalio.core.bluetooth;

public interface CompleteCondition {
}
