/*
 * Runnable that passes its stored helper and Message to DataSyncHelper.dispatchStart for classId
 * 0, or to dispatchCancel for any other id.
 */
package com.taldalio.tasks;

import android.os.Message;

public final class SyncMessageRunnable implements Runnable {

   public final int classId;
   public final DataSyncHelper helper;
   public final Message message;


   public SyncMessageRunnable(DataSyncHelper helper, Message message, int classId) {
      this.classId = classId;
      this.helper = helper;
      this.message = message;
   }

   @Override
   public final void run() {
      switch (this.classId) {
      case 0:
         DataSyncHelper.dispatchStart(this.helper, this.message);
         break;
      default:
         DataSyncHelper.dispatchCancel(this.helper, this.message);
      }
   }
}
