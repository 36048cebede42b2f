/*
 * Declares a Kotlin suspend callback receiving progress counts, byte sizes, percentage and a
 * cancel flag.
 */
package com.taldalio.fshelper;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface IProgressHelper {
    public Object preparingInfo(int fileCount, int countFinished, int failFileCount, long totalFileSize, long currentFinishedSize, double percentage, boolean isCancel, Continuation<? super Unit> $completion);
}
