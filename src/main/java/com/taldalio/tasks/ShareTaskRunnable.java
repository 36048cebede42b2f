/*
 * Runnable carrying a target and an argument, with classId choosing among seven static calls. Both
 * casts must match the case: 0 needs a Context and String, 1 to 4 a DataShareHelper with a
 * Message, progress or task, and 5 or above a DataSyncHelper. For example, classId 3 expects a
 * ShareDataTask.
 */
package com.taldalio.tasks;

import android.content.Context;
import android.os.Message;

public final class ShareTaskRunnable implements Runnable {

   public final int classId;
   public final Object target;
   public final Object argument;


   public ShareTaskRunnable(Object target, int classId, Object argument) {
      this.classId = classId;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void run() {
      switch (this.classId) {
      case 0:
         HostDataSyncKt$extractFileInfo$2$1.showEmptyNameToast((Context)this.target, (String)this.argument);
         return;
      case 1:
         DataShareHelper.notifyStartFromMessage((DataShareHelper)this.target, (Message)this.argument);
         return;
      case 2:
         DataShareHelper.notifyProgressStatic((DataShareHelper)this.target, (ShareDataProgress)this.argument);
         return;
      case 3:
         DataShareHelper.forwardBeginSend((DataShareHelper)this.target, (ShareDataTask)this.argument);
         return;
      case 4:
         DataShareHelper.forwardCancelSend((DataShareHelper)this.target, (CancelShareDataTask)this.argument);
         return;
      case 5:
         DataSyncHelper.dispatchBeginReceive((DataSyncHelper)this.target, (ReceivingTask)this.argument);
         return;
      // The default branch catches classId 6 and any other id not listed, so its argument must be
      // a ReceivingProgress.
      default:
         DataSyncHelper.dispatchProgress((DataSyncHelper)this.target, (ReceivingProgress)this.argument);
      }
   }
}
