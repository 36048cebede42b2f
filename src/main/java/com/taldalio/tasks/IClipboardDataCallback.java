/*
 * Suspending callback that takes a clipboard type code and its text and yields a ClipboardData
 * through the continuation.
 */
package com.taldalio.tasks;

import kotlin.coroutines.Continuation;

public interface IClipboardDataCallback {

  Object onReceiveClipboardData(
      int clipboardType, String data,
      Continuation<? super ClipboardData> continuation
  );
}
