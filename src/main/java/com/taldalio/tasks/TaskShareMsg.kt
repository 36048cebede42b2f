/*
 * Sealed root for internal share-task messages, keeping when-expressions over them exhaustive.
 */
package com.taldalio.tasks

internal sealed interface TaskShareMsg
