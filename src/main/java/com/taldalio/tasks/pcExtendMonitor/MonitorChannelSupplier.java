/*
 * Function0 that returns a channel from one of two factories: the control-loop one for classId 0
 * and the run-task one otherwise. It holds no state beyond classId.
 */
package com.taldalio.tasks.pcExtendMonitor;

import i6.Function0;

public final class MonitorChannelSupplier implements Function0 {

   public final int classId;


   public MonitorChannelSupplier(int classId) {
      this.classId = classId;
   }

   @Override
   public final Object invoke() {
      switch (this.classId) {
      case 0:
         return PcExtendMonitorService$initControlLoop$channel$1.createChannel();
      default:
         return PcExtendMonitorService$runTask$channel$1.createChannel();
      }
   }
}
