/*
 * Function1 chosen by classId. For 0 it passes the DataPair target and a ReceivingProgress
 * argument to HostDataSync.forwardProgress. For any other id it unboxes an Integer task id and
 * cancels that receiving task on the HostDataSync target.
 */
package com.taldalio.tasks;

import i6.Function1;

public final class HostSyncFunction implements Function1 {

   public final int classId;
   public final Object target;


   public HostSyncFunction(int classId, Object target) {
      this.classId = classId;
      this.target = target;
   }

   @Override
   public final Object invoke(Object value) {
      switch (this.classId) {
      case 0:
         return HostDataSync.forwardProgress((DataPair)this.target, (ReceivingProgress)value);
      default:
         // A null value throws NullPointerException while unboxing.
         int taskId = ((Integer)value).intValue();
         return HostDataSync.cancelReceivingTask((HostDataSync)this.target, taskId);
      }
   }
}
