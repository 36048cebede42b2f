/*
 * Listener for a sync task's lifecycle, matching the share callback except that onCancel carries
 * only the task id and no error text.
 */
package com.taldalio.tasks;

public interface DataSyncCallback {

  void onStart(int taskId);

  void onProgress(int taskId, int progress, int sum);

  void onComplete(int taskId, TaskCompleteResult result);

  void onCancel(int taskId);

  void onIdle();

}
