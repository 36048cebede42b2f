/*
 * Executor that hands each command to one of two static PcExtendMonitorHelper lambdas:
 * execute$lambda$3 for classId 0, execute$lambda$2 otherwise.
 */
package com.taldalio.tasks.pcExtendMonitor;

import java.util.concurrent.Executor;

public final class MonitorExecutor implements Executor {

   public final int classId;


   public MonitorExecutor(int classId) {
      this.classId = classId;
   }

   @Override
   public final void execute(Runnable command) {
      switch (this.classId) {
      case 0:
         PcExtendMonitorHelper.execute$lambda$3(command);
         return;
      default:
         PcExtendMonitorHelper.execute$lambda$2(command);
      }
   }
}
