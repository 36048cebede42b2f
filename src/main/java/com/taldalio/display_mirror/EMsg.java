/*
 * An empty message type that declares no members.
 */
package com.taldalio.display_mirror;

public interface EMsg {}
