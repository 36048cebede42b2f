/*
 * Listener for a share task's lifecycle, from start through progress to completion or cancellation
 * with an error message. Every call except onIdle is keyed by the task id.
 */
package com.taldalio.tasks;

public interface DataShareCallback {

  void onStart(int taskId);

  void onProgress(int taskId, int progress, int sum);

  void onComplete(int taskId, TaskCompleteResult result);

  void onCancel(int taskId, String error);

  void onIdle();
}
