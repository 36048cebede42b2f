/*
 * Declares an empty interface that narrows CompleteCondition, adding no members.
 */
package com.taldalio.core.bluetooth;

public interface MainChannelCompleteCondition extends CompleteCondition {
}
