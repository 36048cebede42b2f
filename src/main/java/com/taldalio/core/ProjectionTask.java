/*
 * Declares an empty public interface with no members to implement.
 */
package com.taldalio.core;

public interface ProjectionTask {
}
