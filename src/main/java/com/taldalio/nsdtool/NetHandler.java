/*
 * One callback, onConnect, receives a NetHolder and a Kotlin Continuation and returns Object, the
 * shape a Kotlin suspend function takes when called from Java.
 */
package com.taldalio.nsdtool;

import kotlin.coroutines.Continuation;

public interface NetHandler {
    Object onConnect(NetHolder netHolder, Continuation<? super Object> continuation);
}
