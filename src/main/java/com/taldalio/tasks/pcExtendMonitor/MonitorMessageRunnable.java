/*
 * Runnable that hands its stored helper and Message to PcExtendMonitorHelper.handleStart for
 * classId 0, or to handleCancel for any other id. The message is passed as stored.
 */
package com.taldalio.tasks.pcExtendMonitor;

import android.os.Message;

public final class MonitorMessageRunnable implements Runnable {

   public final int classId;
   public final PcExtendMonitorHelper helper;
   public final Message message;


   public MonitorMessageRunnable(PcExtendMonitorHelper helper, Message message, int classId) {
      this.classId = classId;
      this.helper = helper;
      this.message = message;
   }

   @Override
   public final void run() {
      switch (this.classId) {
      case 0:
         PcExtendMonitorHelper.handleStart(this.helper, this.message);
         break;
      default:
         PcExtendMonitorHelper.handleCancel(this.helper, this.message);
      }
   }
}
