/*
 * Runnable bound to one PcExtendMonitorHelper that calls handleIdle for classId 0, or
 * cancelExtend2 for any other id.
 */
package com.taldalio.tasks.pcExtendMonitor;

public final class MonitorHelperRunnable implements Runnable {

   public final int classId;
   public final PcExtendMonitorHelper helper;


   public MonitorHelperRunnable(PcExtendMonitorHelper helper, int classId) {
      this.classId = classId;
      this.helper = helper;
   }

   @Override
   public final void run() {
      switch (this.classId) {
      case 0:
         PcExtendMonitorHelper.handleIdle(this.helper);
         return;
      default:
         PcExtendMonitorHelper.cancelExtend2(this.helper);
      }
   }
}
