/*
 * Sealed root for internal task messages, keeping when-expressions over them exhaustive.
 */
package com.taldalio.tasks

internal sealed interface TaskMsg
