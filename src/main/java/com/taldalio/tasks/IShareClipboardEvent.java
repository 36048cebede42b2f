/*
 * Suspending query that answers, as a Boolean through the continuation, whether the clipboard may
 * be over size.
 */
package com.taldalio.tasks;

import kotlin.coroutines.Continuation;

public interface IShareClipboardEvent {

  Object clipboardMayOverSize(Continuation<? super Boolean> continuation);
}
