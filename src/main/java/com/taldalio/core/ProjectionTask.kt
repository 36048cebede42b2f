/*
 * Sealed root of projection tasks, implemented by ProjectionTaskCamera, ProjectionTaskIdle and
 * ProjectionTaskMirror.
 */
package com.taldalio.core

sealed interface ProjectionTask
