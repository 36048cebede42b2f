/*
 * Empty public marker interface with no members to implement.
 */
package com.taldalio.core;

public interface HdMsg {
}
