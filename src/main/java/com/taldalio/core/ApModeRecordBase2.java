/*
 * Empty public marker interface, separate from ApModeRecordBase and not related to it by type.
 */
package com.taldalio.core;

public interface ApModeRecordBase2 {
}
