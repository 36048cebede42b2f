/*
 * Empty public marker interface; it declares no members for implementers to provide.
 */
package com.taldalio.core;

public interface ApModeRecordBase {
}
