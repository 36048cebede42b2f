/*
 * Idle projection task; dummy exists only because a data class needs at least one constructor
 * property.
 */
package com.taldalio.core

data class ProjectionTaskIdle(val dummy: Int = 0): ProjectionTask
