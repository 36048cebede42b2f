/*
 * Three-way Function1 whose classId decides the expected argument type. 0 passes a Boolean to
 * returnUnit, 1 a NetHolder to releaseUndeliveredHolder, and any other id a Throwable to
 * logControlJobCompletion. A mismatched type throws ClassCastException.
 */
package com.taldalio.tasks.pcExtendMonitor;

import com.taldalio.nsdtool.NetHolder;

import i6.Function1;

public final class MonitorFunction implements Function1 {

   public final int classId;


   public MonitorFunction(int classId) {
      this.classId = classId;
   }

   @Override
   public final Object invoke(Object value) {
      switch (this.classId) {
      case 0:
         return PcExtendMonitorHelper.returnUnit((Boolean)value);
      case 1:
         return PcExtendMonitorService.releaseUndeliveredHolder((NetHolder)value);
      default:
         return PcExtendMonitorService.logControlJobCompletion((Throwable)value);
      }
   }
}
